/*
 * Action names for payment, login, registration and activation events, used as the "action" value
 * of reported events.
 */
package com.tormerel.jtlyanalytics.plugin.point.event;

public class ActionDataConstant {
    public static final String action_Charge = "EV-Zf";
    public static final String action_Pre_Charge = "EV-PreZf";
    public static final String action_Login = "EV-Login";
    public static final String action_Register = "EV-Regist";
    public static final String action_Activation = "EV-Activation";

    /**
     * All three login-success names share the value "EV-Login", so only the failure actions tell
     * guest, Facebook and Google logins apart.
     */
    public static final String ACTION_GUEST_LOGIN_SUCCESS = "EV-Login";
    public static final String ACTION_GUEST_LOGIN_FAILURE = "EV-LGFLGuest";
    public static final String ACTION_FACEBOOK_LOGIN_SUCCESS = "EV-Login";
    public static final String ACTION_FACEBOOK_LOGIN_FAILURE = "EV-LGFLFacebook";
    public static final String ACTION_GOOGLE_LOGIN_SUCCESS = "EV-Login";
    public static final String ACTION_GOOGLE_LOGIN_FAILURE = "EV-LGFLGoogle";
}

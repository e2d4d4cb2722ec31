/*
 * Login and session state held in public static fields, so any code can read or change it.
 * resetMsg empties the token, turns automatic login off and calls clear on
 * LoginViewManager.getInstance(). It leaves USER_ID, PHONE_NUMBER and the other fields as they
 * are.
 */
package com.torrevan.logic.configs;

import com.torrevan.logic.login.ui.view.LoginViewManager;

public class Global {



    public static String APP_PACKAGE_NAME = "";
    /**
     * RequestHttp sends an Authorization header only while this is non-empty.
     */
    public static String USER_TOKEN = "";
    public static long USER_ID;
    public static String PHONE_NUMBER;
    public static boolean clickAgreement = true;
    public static String serviceUrl;
    public static String userCenterUrl;
    public static String bindThirdName = "";
    public static boolean isTouristLogin;
    public static boolean isNeedNewTourist;
    /**
     * Starts true; it becomes false when EdfApplication gets null from AccountHelper.initAccount,
     * or when resetMsg runs.
     */
    public static boolean isAutoLogin = true;
    public static final String ERROREXCEPTIONTIPSDIALOG = "ErrorExceptionTipsDialog";
    public static final String LOGINAUTOLOGINDIALOG = "LoginAutoLoginDialog";
    public static int CURRENTPAYTYPE;

    public static void resetMsg() {
        USER_TOKEN = "";
        isAutoLogin = false;
        LoginViewManager.getInstance().clear();
    }

}

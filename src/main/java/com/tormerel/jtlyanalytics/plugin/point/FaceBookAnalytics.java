/*
 * Sends Facebook app events through one lazily built instance. init switches the SDK's automatic
 * app-event logging on or off to match isEnable. Registration and the EV-PreZf role action map to
 * standard Facebook events, and custom events addressed to Point.FACEBOOK are forwarded with every
 * value as text. The login, order and payment hooks send nothing.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FaceBookAnalytics extends AbsAnalytics {


    private static final String FACEBOOK = "FACEBOOK_ENABLE_CONFIG";
    
    private FaceBookAnalytics(){

    }

    public static FaceBookAnalytics getInstance(){
        return AnalyticsInstance.INSTANCE;
    }

    private static class AnalyticsInstance{
        private static FaceBookAnalytics INSTANCE = new FaceBookAnalytics();
    }

    @Override
    public boolean isSupport() {
        return AssetsUtil.getClass("com.facebook.appevents.AppEventsLogger") != null;
    }

    @Override
    public boolean isTurnedOn(Context context) {
        return getConfigParamsEnable(context,FACEBOOK);
    }

    @Override
    public void init(Context context) {

        if (!isEnable(context)){
            // Turning auto-logging off when the plugin is disabled stops the SDK from sending its
            // own automatic events.
            FacebookSdk.setAutoLogAppEventsEnabled(false);
        }else{
            FacebookSdk.setAutoLogAppEventsEnabled(true);
        }
    }
    //登录无
    public void loginPoint(Context context, String platform) {
    }
    //注册
    public void registPoint(Context context, String platform) {
        if (!isEnable(context)){
            return;
        }
        // A new logger is built on each call; the standard registration event carries no
        // parameters.
        AppEventsLogger.newLogger(context).logEvent("fb_mobile_complete_registration");
        Log.d("FaceBookAnalytics"," FACEBOOK_COMPLETE_REGISTRATION end ");
    }
    //订单无
    public void preOrder(Context context, ActionData actionData) {
    }
    //支付无
    public void payPoint(Context context, ActionData actionData) {
    }

    public void doPointRole(Context context, UserExtraData userExtraData) {

        if (!isEnable(context)){
            return;
        }
        JSONObject jsonObject = userExtraData.buildJson();
        String action = jsonObject.optString("action");
        // Only EV-PreZf, ignoring case, is reported; every other action is dropped.
        if (action.equalsIgnoreCase("EV-PreZf")){
            AppEventsLogger.newLogger(context).logEvent("fb_mobile_initiated_checkout");
            Log.d("FaceBookAnalytics"," FACEBOOK_INITIATECHECKOUT end ");
        }
    }

    @Override
    public void doCustomizeEvent(Context context, String pointName, String eventName, HashMap<String, Object> customizeEventParams) {
        if (!pointName.equals(Point.FACEBOOK)){
            return;
        }
        if(!isEnable(context)){
            return;
        }
        Bundle eventValue = new Bundle();
        for (Map.Entry<String, Object> entry:customizeEventParams.entrySet()){
            // String.valueOf turns each value into text, so 9.99 becomes "9.99" and a null value
            // becomes "null".
            eventValue.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        AppEventsLogger.newLogger(context).logEvent(eventName,eventValue);

    }

    @Override
    public String getAnalyticsPluginName() {
        return "FaceBookAnalytics";
    }
}

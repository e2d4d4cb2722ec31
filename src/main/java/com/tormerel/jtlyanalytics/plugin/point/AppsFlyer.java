/*
 * Reports game events to AppsFlyer through one lazily built instance. init loads the dev key from
 * manifest meta-data into a static field, then sets up and starts the library and logs an
 * app-start event. Every event method then returns early unless the plugin is enabled and that key
 * is non-empty, so events sent before a successful init are dropped. Event methods flatten
 * ActionData or UserExtraData JSON into AppsFlyer value maps, and setAppsFlyerUserId supplies the
 * customer user id the library is told to wait for.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsFlyer extends AbsAnalytics {

    /**
     * Meta-data key whose value becomes the AppsFlyer dev key.
     */
    private static final String AF_PARAMS = "AF_DEV_KEY";
    /**
     * Shared by all event methods as the sign that init found a key; it stays empty until init
     * runs.
     */
    private static String devKey = "";
    /**
     * Meta-data flag read by isTurnedOn; only a value of true, in any case, enables the plugin.
     */
    private static final String AF = "AF_ENABLE_CONFIG";

    private AppsFlyer(){}

    public static AppsFlyer getInstance(){
        return FlyerInstance.INSTANCE;
    }

    /**
     * Holder class: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static class FlyerInstance{
        static AppsFlyer INSTANCE = new AppsFlyer();
    }

    @Override
    public boolean isSupport() {
        return AssetsUtil.getClass("com.appsflyer.AppsFlyerLib") != null;
    }

    @Override
    public boolean isTurnedOn(Context context) {
        return getConfigParamsEnable(context,AF);
    }

    @Override
    public void init(Context context) {
        // init checks only the key, not isEnable; with a missing or empty key nothing is
        // configured or started.
        boolean isEmpty = loadDevKey(context);
        if (isEmpty){
            return;
        }
        // Tells the library to hold its reporting until setCustomerUserId is called, which
        // setAppsFlyerUserId does when the plugin is enabled.
        AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        // The conversion listener only logs attribution data and errors; nothing is stored.
        AppsFlyerLib.getInstance().init(devKey, new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("APPFLYERS", " attribute : " + attrName + "  =  " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("APPFLYERS", " conversion error Message From appsflyers :  " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("APPFLYERS", " attribute : " + attrName + "  =  " + conversionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("APPFLYERS", " attribution error Message From appsflyers :  " + errorMessage);
            }
        }, context);
        AppsFlyerLib.getInstance().start(context);
        // Logged after start so that the launch appears as an af_app_start event with no values.
        AppsFlyerLib.getInstance().logEvent(context,"af_app_start",null);
    }

    /**
     * Stores the key in the static field that the event methods check; true when it is missing or
     * empty.
     */
    private boolean loadDevKey(Context context){
        // getParams returns null for a missing entry, which TextUtils.isEmpty also treats as
        // empty.
        devKey = getParams(context,AF_PARAMS);
        return TextUtils.isEmpty(devKey);
    }

    public void loginPoint(Context context, String platform) {
        if (!isEnable(context)){
            return;
        }
        // devKey is empty until init succeeds, so calls made earlier are ignored; every event
        // method repeats this check.
        if (TextUtils.isEmpty(devKey)){
            return;
        }
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_param_1",platform);
        AppsFlyerLib.getInstance().logEvent(context,"af_login",eventValue);
    }

    public void registPoint(Context context, String platform) {
        if (!isEnable(context)){
            return;
        }
        if (TextUtils.isEmpty(devKey)){
            return;
        }
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_registration_method",platform);
        AppsFlyerLib.getInstance().logEvent(context,"af_complete_registration",eventValue);
    }

    public void preOrder(Context context, ActionData actionData) {
        if (!isEnable(context)){
            return;
        }
        if (TextUtils.isEmpty(devKey)){
            return;
        }
        // A null JSON from buildJson ends the call without logging.
        JSONObject jsonObject = actionData.buildJson();
        if (jsonObject==null){
            return;
        }
        Map<String, Object> eventValue = new HashMap<>();
        // optString yields an empty string for any absent field, so missing data is sent as ""
        // rather than left out; quantity is always 1.
        eventValue.put("af_revenue", jsonObject.optString("zfMn")); //支付金额
        eventValue.put("af_currency", jsonObject.optString("amountType")); //支付类型
        eventValue.put("af_quantity", 1);
        eventValue.put("af_content_id", jsonObject.optString("productId")); //商品编号
        eventValue.put("af_order_id", jsonObject.optString("zfId")); //订单编号
        eventValue.put("af_param_1",jsonObject.optString("roleId")); //角色id
        eventValue.put("af_param_2",jsonObject.optString("roleName")); //角色名称
        eventValue.put("af_param_3",jsonObject.optString("serverId")); //区服id
        eventValue.put("af_param_4",jsonObject.optString("serverName")); //区服名称
        AppsFlyerLib.getInstance().logEvent(context,"af_initiated_checkout",eventValue);

    }

    public void payPoint(Context context, ActionData actionData) {
        if (!isEnable(context)){
            return;
        }
        if (TextUtils.isEmpty(devKey)){
            return;
        }
        JSONObject jsonObject = actionData.buildJson();
        if (jsonObject==null){
            return;
        }
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", jsonObject.optString("zfMn")); //支付金额
        // Unlike preOrder, which reads amountType, the purchase currency is fixed to USD and the
        // product comes from buyProductId.
        eventValue.put("af_currency","USD"); //支付类型
        eventValue.put("af_quantity", 1);
        eventValue.put("af_content_id", jsonObject.optString("buyProductId")); //商品编号
        eventValue.put("af_order_id", jsonObject.optString("zfId")); //订单编号
        // The receipt id slot carries the JSON state field.
        eventValue.put("af_receipt_id",jsonObject.optString("state")); //状态
        AppsFlyerLib.getInstance().logEvent(context,"af_purchase",eventValue);
    }

    public void doPointRole(Context context, UserExtraData userExtraData) {
        if (!isEnable(context)){
            return;
        }
        if (TextUtils.isEmpty(devKey)){
            return;
        }
        JSONObject jsonObject = userExtraData.buildJson();
        // A missing action reads as "" and so falls through to af_others.
        String action = jsonObject.optString("action");
        String userId = jsonObject.optString("userId");
        String roleId = jsonObject.optString("roleId");
        String roleName = jsonObject.optString("roleName");
        String roleLevel = jsonObject.optString("roleLevel");
        String serverId = jsonObject.optString("serverId");
        String serverName = jsonObject.optString("serverName");
        String channelUserId = jsonObject.optString("channelUserId");
        String operateTime = jsonObject.optString("operateTime");
        String vipLevel = jsonObject.optString("vipLevel");
        Map<String, Object> eventValue = new HashMap<>();
        // These seven common params go into every role event; the branch below adds fields for the
        // specific action.
        eventValue.put("af_param_1",roleId);
        eventValue.put("af_param_2",roleName);
        eventValue.put("af_param_3",userId);
        eventValue.put("af_param_4",serverId);
        eventValue.put("af_param_5",serverName);
        eventValue.put("af_param_6",channelUserId);
        eventValue.put("af_param_7",operateTime);
        // Actions match ignoring case: for example "ev-rolelevelup" with roleLevel "12" logs
        // af_level_achieved with af_level "12", while an unlisted action such as "EV-Login" logs
        // af_others.
        if (action.equalsIgnoreCase("EV-RoleLevelUp")){
            eventValue.put("af_level",roleLevel);
            AppsFlyerLib.getInstance().logEvent(context,"af_level_achieved",eventValue);
        }else if (action.equalsIgnoreCase("EV-FinishGuide")){
            eventValue.put("af_success",true);
            eventValue.put("af_tutorial_id","EV-FinishGuide");
            eventValue.put("af_content","EV-FinishGuide");
            AppsFlyerLib.getInstance().logEvent(context,"af_tutorial_completion",eventValue);
        }else if (action.equalsIgnoreCase("EV-VipLevelUp")){
            eventValue.put("af_vip_level",vipLevel);
            AppsFlyerLib.getInstance().logEvent(context,"af_viplevel_achieved",eventValue);
        }else if (action.equalsIgnoreCase("EV-CreateRole")){
            AppsFlyerLib.getInstance().logEvent(context,"af_createrole",eventValue);

        }else if (action.equalsIgnoreCase("EV-PreZf")){
            AppsFlyerLib.getInstance().logEvent(context,"af_pre_initiated_checkout",eventValue);
        }else {
            AppsFlyerLib.getInstance().logEvent(context,"af_others",eventValue);
        }
    }


    @Override
    public void doCustomizeEvent(Context context, String pointName, String eventName, HashMap<String, Object> customizeEventParams) {
        Log.e("AF----1",eventName);
        // Each plugin receives every custom event and keeps only the ones addressed to it by
        // pointName.
        if (!pointName.equals(Point.APPFLYER)){
            return;
        }
        if (!isEnable(context)){
            return;
        }
        if (TextUtils.isEmpty(devKey)){
            return;
        }
        // The user entry must be a String or absent; its value is also sent inside the event map
        // below.
        String channelUserId = (String) customizeEventParams.get("user");
        // For af_crate_role the user id is attached as ta_account_id additional data before the
        // event is logged.
        if (eventName.equals("af_crate_role")){
            HashMap<String,Object> additionalData = new HashMap<>();
            additionalData.put("ta_account_id",channelUserId);
            AppsFlyerLib.getInstance().setAdditionalData(additionalData);
        }
        Log.e("AF----2",eventName);
        AppsFlyerLib.getInstance().logEvent(context,eventName,customizeEventParams);

    }

    public void setAppsFlyerUserId(Context context, String userId){
        // Only isEnable is checked here, not devKey, so the id can be set before or after init.
        if (isEnable(context)){
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        }
    }

    @Override
    public String getAnalyticsPluginName() {
        return "AppsFlyer";
    }
}

/*
 * Plugin slot for HMS Core analytics through one lazily built instance. It counts as supported
 * when the HiAnalytics class is present and as turned on when the HAWEI_ENABLE_CONFIG meta-data is
 * true, and each event hook returns early otherwise. The hooks read the platform, order or role
 * data and place values into Bundles keyed hms_params_N, and init delegates to uploadStrategy.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;
import android.os.Bundle;

import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HMSCoreAnalysis extends AbsAnalytics {

    /**
     * Meta-data flag name read by isTurnedOn; the manifest entry must use exactly this key.
     */
    private static final String HUAWEI = "HAWEI_ENABLE_CONFIG";

    private static final String HMS_REGIST = "hms_regist";
    private static final String HMS_LOGIN = "hms_login";
    private static final String HMS_PAY_PRE_BEGIN = "hms_pay_pre_begin";
    private static final String HMS_PAY_BEGIN = "hms_pay_begin";
    private static final String HMS_PAY = "hms_pay";
    private static final String HMS_ROLEEVENT = "hms_roleevent";

    private HMSCoreAnalysis(){}

    public static HMSCoreAnalysis getInstance(){
        return AnalysisInstance.INSTANCE;
    }

    private static class AnalysisInstance{
        /**
         * Created once, when getInstance first loads the holder class.
         */
        static final HMSCoreAnalysis INSTANCE = new HMSCoreAnalysis();
    }

    @Override
    public boolean isSupport() {
        return AssetsUtil.getClass("com.huawei.hms.analytics.HiAnalytics") != null;
    }

    @Override
    public boolean isTurnedOn(Context context) {
        return getConfigParamsEnable(context,HUAWEI);
    }

    @Override
    public void init(Context context) {
        uploadStrategy(context);
    }

    @Override
    public void loginPoint(Context context, String platform) {
        if (!isEnable(context)){
            return;
        }
        Bundle bundle = new Bundle();
        // The platform string goes under hms_params_1; registration builds the same bundle.
        bundle.putString("hms_params_1",platform);
    }


    public void registPoint(Context context, String platform) {
        if (!isEnable(context)){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("hms_params_1",platform);
    }

    public void preOrder(Context context, ActionData actionData) {
        if (!isEnable(context)){
            return;
        }
        // A null JSON from buildJson ends the call early.
        JSONObject jsonObject = actionData.buildJson();
        if (jsonObject==null){
            return;
        }

    }

    public void payPoint(Context context, ActionData actionData) {
        if (!isEnable(context)){
            return;
        }
        JSONObject jsonObject = actionData.buildJson();
        if (jsonObject==null){
            return;
        }
    }

    @Override
    public void doPointRole(Context context, UserExtraData userExtraData) {
        if (!isEnable(context)){
            return;
        }
        // Each optString returns "" for an absent key, so every field here is a non-null string.
        JSONObject jsonObject = userExtraData.buildJson();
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
        Bundle bundle = new Bundle();
        // Keys are numbered 1, 3, 4 and 5, and only roleId, serverName, channelUserId and
        // operateTime are placed.
        bundle.putString("hms_params_1",roleId);
        bundle.putString("hms_params_3",serverName);
        bundle.putString("hms_params_4", channelUserId);
        bundle.putString("hms_params_5",operateTime);
    }

    @Override
    public void doCustomizeEvent(Context context, String pointName, String eventName, HashMap<String, Object> customizeEventParams) {
        // Unlike the other plugins, this one makes no pointName check, so custom events meant for
        // any plugin reach this bundle when it is enabled.
        if (!isEnable(context)){
            return;
        }
        Bundle eventValue = new Bundle();
        for (Map.Entry<String,Object> entry : customizeEventParams.entrySet()){

            // Values are turned into text with String.valueOf; a null value becomes "null".
            eventValue.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    private void uploadStrategy(Context context){
    }

    @Override
    public String getAnalyticsPluginName() {
        return "HMSCoreAnalysis";
    }
}

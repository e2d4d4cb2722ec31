/*
 * Reports to Firebase Analytics through one lazily built instance. Of the event hooks only
 * doCustomizeEvent sends anything: custom events that are addressed to Point.GOOGLE, arrive while
 * the plugin is enabled and have no af_ in their name are logged with values turned into text.
 * setFirebaseUserId sets the analytics user id. getGoogleFirebaseAppInstanceId fetches the app
 * instance id asynchronously and caches it in the ADID preferences under GOOGLEAPPINSTANCEID.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics extends AbsAnalytics {

    private static final String FIREBASE = "FIREBASE_ENABLE_CONFIG";

    private GoogleAnalytics() {
    }

    private static class AnalyticsInstance {
        private static GoogleAnalytics INSTANCE = new GoogleAnalytics();
    }

    @Override
    public boolean isSupport() {
        return AssetsUtil.getClass("com.google.firebase.analytics.FirebaseAnalytics") != null;
    }

    @Override
    public boolean isTurnedOn(Context context) {
        return getConfigParamsEnable(context, FIREBASE);
    }

    @Override
    public void init(Context context) {

    }

    public static GoogleAnalytics getInstance() {
        return AnalyticsInstance.INSTANCE;
    }

    @Override
    public void loginPoint(Context context, String platform) {
        if (!isEnable(context)) {
            return;
        }
    }

    @Override
    public void registPoint(Context context, String platform) {

    }

    @Override
    public void preOrder(Context context, ActionData actionData) {

    }

    @Override
    public void payPoint(Context context, ActionData actionData) {

    }

    @Override
    public void doPointRole(Context context, UserExtraData userExtraData) {

    }

    @Override
    public void doCustomizeEvent(Context context, String pointName, String eventName, HashMap<String, Object> customizeEventParams) {

        // Events addressed to another plugin are ignored.
        if (!pointName.equals(Point.GOOGLE)) {
            return;
        }
        if (!isEnable(context)) {
            return;
        }
        Bundle informations = new Bundle();
        // Any name containing af_ anywhere is skipped, so "af_purchase" and "level_af_done" are
        // not sent to Firebase while "level_up" is.
        if (eventName.contains("af_")){
            return;
        }
        for (Map.Entry<String, Object> entry : customizeEventParams.entrySet()) {
            // Values are stored as text via String.valueOf; a null value becomes "null".
            informations.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(eventName,informations);
    }

    public void setFirebaseUserId(Context context, String accountId){

        // The user id is set only when the library is present and the flag is on.
        if (isEnable(context)) {
            FirebaseAnalytics.getInstance(context).setUserId(accountId);
        }

    }

    private void getGoogleFirebaseAppInstanceId(final Context context) {
        if (!isEnable(context)) {
            return;
        }
         // The id arrives later on the task's listeners, so callers cannot read it from
         // preferences right after this method returns.
         FirebaseAnalytics.getInstance(context).getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {

                try {
                    if (task.isSuccessful()) {
                        // A null or empty id leaves any earlier cached value in place.
                        if (TextUtils.isEmpty(task.getResult())) {
                            return;
                        }
                        String appInstanceId = task.getResult();
                        Log.e("Point", "  ================ Google appInstanceId " + appInstanceId);
                        SharedPreferences pref = context.getSharedPreferences("ADID", Context.MODE_PRIVATE);
                        // apply writes to disk in the background, while the in-memory preferences
                        // update at once.
                        pref.edit().putString("GOOGLEAPPINSTANCEID", appInstanceId).apply();
                    }
                } catch (Exception e) {
                    Log.e("Point", "  ================ Google appInstanceId FAILED");
                    SharedPreferences pref = context.getSharedPreferences("ADID", Context.MODE_PRIVATE);
                    pref.edit().putString("GOOGLEAPPINSTANCEID", null).apply();

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed task also removes the cached id, so readers see it as absent rather
                // than stale.
                Log.e("Point", "  ================ Google appInstanceId FAILED");
                SharedPreferences pref = context.getSharedPreferences("ADID", Context.MODE_PRIVATE);
                pref.edit().putString("GOOGLEAPPINSTANCEID", null).apply();

            }
        });

    }



    @Override
    public String getAnalyticsPluginName() {
        return "GoogleAnalytics";
    }
}

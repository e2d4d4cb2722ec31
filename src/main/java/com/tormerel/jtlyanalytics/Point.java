/*
 * Point is a static hub that sends analytics events to a list of providers and keeps an
 * advertising id and a device id in the SharedPreferences file named ADID. init must run first: it
 * fills analyticsList with the enabled providers, then reads the ids in the background and passes
 * the device id to AppsFlyer and Google. doPoint, doPointRole and doCustomizeEvent loop over that
 * list, so calls made before init reach no provider. getDeviceId returns the saved id or null, and
 * on a miss it starts a lookup on a new thread. Crash reports and cached points are sent through
 * PointReq on new threads.
 */
package com.tormerel.jtlyanalytics;

import android.content.Context;
import android.text.TextUtils;

import com.tormerel.jtlyanalytics.plugin.AdvertisingIdClient;
import com.tormerel.jtlyanalytics.plugin.point.AbsAnalytics;
import com.tormerel.jtlyanalytics.plugin.point.AppsFlyer;
import com.tormerel.jtlyanalytics.plugin.point.FaceBookAnalytics;
import com.tormerel.jtlyanalytics.plugin.point.GoogleAnalytics;
import com.tormerel.jtlyanalytics.plugin.point.ThinkingAnalytics;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.CrashLogInfoData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalytics.plugin.point.utils.PointReq;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;
import com.tormerel.jtlyanalytics.utils.PointDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Point {

    public static final String TYPE_FOR_SDK = "type_sdk";
    public static final String TYPE_OVERSEAII = "OS";

    public static final String ADID = "ADID";
    public static final String DEVICEID = "DEVICEID";

    public static String FACEBOOK = "FACEBOOK";
    public static final String AFKEY = "af_key";

    public static String APPFLYER = "APPFLYER";

    public static String GOOGLE = "GOOGLE";

    public static String THINKING = "THINKING";

    /**
     * Shared by the init and dispatch methods; init appends all four providers on every call, so a
     * second init adds them again.
     */
    public static List<AbsAnalytics> analyticsList = new ArrayList<>();

    public static void init(Context context) {
        initAnalytics(context);
        initAdid(context);
    }

    private static void initAdid(Context context) {
        // A new single-thread executor is made on each call so the advertising id lookup runs off
        // the calling thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String googleAdId = AdvertisingIdClient.getGoogleAdId(context);
                    // The value getInstance returns is not kept; the static field instance is read
                    // on the next line.
                    ThinkingAnalytics.getInstance();
                    String deviceId = ThinkingAnalytics.instance.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        setGoogleAndAFDeviceId(context, deviceId);
                    }
                    // Both ids are saved even when null or empty, but an exception in the lookup
                    // skips this write, so nothing is stored.
                    context.getSharedPreferences(ADID, Context.MODE_PRIVATE).edit()
                            .putString(ADID, googleAdId).putString(DEVICEID, deviceId).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void initAnalytics(Context context) {
        analyticsList.add(ThinkingAnalytics.getInstance());
        analyticsList.add(GoogleAnalytics.getInstance());
        analyticsList.add(FaceBookAnalytics.getInstance());
        analyticsList.add(AppsFlyer.getInstance());

        // Initialise enabled analytics and drop the disabled ones
        Iterator<AbsAnalytics> iterator = analyticsList.iterator();
        while (iterator.hasNext()) {
            AbsAnalytics absAnalytics = iterator.next();
            // Removing a disabled provider here means every later dispatch loop sees only enabled
            // ones that were initialised.
            if (absAnalytics.isEnable(context)) {
                absAnalytics.init(context);
            } else {
                iterator.remove();
            }
        }
    }

    public static void doPoint(Context context, ActionData data) {
        if (data == null) {
            return;
        }
        // optString gives an empty string when the key is absent, so a missing action does not
        // throw. Only data whose action matches this literal, ignoring case, goes to payPoint; all
        // other ActionData is dropped without notice.
        if (data.buildJson().optString("action").equalsIgnoreCase("EV-Zf")) {
            for (AbsAnalytics analytics : analyticsList) {
                analytics.payPoint(context, data);
            }
        }
    }

    /**
     * Unlike doPoint, there is no null check; data is passed to each provider as given.
     */
    public static void doPointRole(Context context, UserExtraData data) {
        for (AbsAnalytics analytics : analyticsList) {
            analytics.doPointRole(context, data);
        }
    }

    public static void doCustomizeEvent(Context context, String actionType, String actionName, HashMap<String, Object> dataMap) {
        for (AbsAnalytics analytics : analyticsList) {
            analytics.doCustomizeEvent(context, actionType, actionName, dataMap);
        }
    }


    public static void setGoogleAndAFDeviceId(Context context, String deviceId) {
        // With an empty id it tries the saved one. On a cache miss getDeviceId returns null and
        // starts its own thread, which calls back here with a non-empty id, so this call returns
        // and sets nothing.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceId(context);
            if (TextUtils.isEmpty(deviceId))
                return;
        }
        AppsFlyer.getInstance().setAppsFlyerUserId(context, deviceId);
        GoogleAnalytics.getInstance().setFirebaseUserId(context, deviceId);
    }

    public static String getGoogleADID(Context context) {
        return context.getSharedPreferences(ADID, Context.MODE_PRIVATE)
                .getString(ADID, null);
    }

    public static String getDeviceId(Context context) {
        // A one-element array lets the anonymous thread assign the id. The return below runs as
        // soon as the thread starts, so the caller gets only the saved value or null, never the id
        // the thread finds.
        final String[] deviceId = {context.getSharedPreferences(ADID, Context.MODE_PRIVATE)
                .getString(DEVICEID, null)};
        if (deviceId[0] == null) {
            new Thread() {
                @Override
                public void run() {
                    ThinkingAnalytics.getInstance();
                    String thinkingDeviceId = ThinkingAnalytics.instance.getDeviceId();
                    // ThinkingAnalytics' id is preferred. The server request is made only when it
                    // is empty, and the id chosen is saved so later calls skip the lookup; an
                    // empty server id is not handed on or saved, so a later call asks again.
                    if (TextUtils.isEmpty(thinkingDeviceId)) {
                        // Fall back to a server-issued device id
                        deviceId[0] = PointReq.getInstance(context).requestDeviceId();
                        if (!TextUtils.isEmpty(deviceId[0])) {
                            setGoogleAndAFDeviceId(context, deviceId[0]);
                            context.getSharedPreferences(ADID, Context.MODE_PRIVATE).edit()
                                    .putString(DEVICEID, deviceId[0]).apply();
                        }
                    } else {
                        setGoogleAndAFDeviceId(context, thinkingDeviceId);
                        context.getSharedPreferences(ADID, Context.MODE_PRIVATE).edit()
                                .putString(DEVICEID, thinkingDeviceId).apply();
                    }
                }
            }.start();
        }
        return deviceId[0];
    }

    public static void doCrashReport(Context context, String errMsg, Throwable throwable) {
        // The stack trace is turned into a string on the calling thread; only the network request
        // runs on the new thread.
        final CrashLogInfoData crashLogInfoData = new CrashLogInfoData(errMsg, AssetsUtil.getStackTrace(throwable), null);
        new Thread() {
            @Override
            public void run() {
                PointReq.getInstance(context).request(crashLogInfoData);
            }
        }.start();
    }


    /**
     * Unlike the other members this is an instance method, so it needs a Point object.
     */
    public void doPointCache(final Context context) {
        new Thread() {
            @Override
            public void run() {
                // A null entry means nothing was built from the database, and no request is made;
                // otherwise the key list and value string go to doCaches together.
                Map.Entry<ArrayList<String>, String> simpleEntry = PointDBHelper.getDatabaseInstance(context).createPointByCount(5);
                if (simpleEntry != null) {
                    PointReq.getInstance(context).doCaches(context, simpleEntry.getKey(), simpleEntry.getValue());
                }
            }
        }.start();
    }
}

/* Stand-in for the AppsFlyer SDK (not to be had here): records what the app gives it (dev key,
   start, customer user id, additional data, events with their values) in public static fields
   and prints one line each, e.g. "AF event af_purchase {..}". Nothing is sent anywhere. */
package com.appsflyer;

import android.content.Context;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Logged events in order: name -> values (null when none were given). */
    public static final List<Map.Entry<String, Map<String, Object>>> events = new CopyOnWriteArrayList<>();
    public static volatile String devKey;
    public static volatile boolean waitForCustomerUserId;
    public static volatile boolean started;
    public static volatile String customerUserId;
    public static volatile Map<String, Object> additionalData;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    /**
     * The listener is neither kept nor called, while the SDK reports install attribution to it.
     */
    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        System.out.println("AF init " + key);
        return this;
    }

    /**
     * Starts even while waitForCustomerUserId is set; the SDK holds start until a customer user id
     * arrives.
     */
    public void start(Context context) {
        started = true;
        System.out.println("AF start");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, Object>>(eventName,
                eventValues == null ? null : new HashMap<>(eventValues)));
        System.out.println("AF event " + eventName + " " + eventValues);
    }

    public void setAdditionalData(Map<String, Object> data) {
        additionalData = data;
        System.out.println("AF additionalData " + data);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        AppsFlyerProperties.getInstance().values.put("AppUserId", id);
        System.out.println("AF customerUserId " + id);
    }
}

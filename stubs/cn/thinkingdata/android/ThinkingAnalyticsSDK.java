/* Stand-in for the ThinkingData SDK (not to be had here): the last configured instance per app
   id; the device id is a random id made once per install and kept in SharedPreferences;
   identify, auto-track types and tracked events are recorded in public static fields and
   printed one line each. Nothing is sent anywhere. */
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new ConcurrentHashMap<>();

    /** Tracked events in order: name -> properties. */
    public static final List<Map.Entry<String, JSONObject>> tracked = new CopyOnWriteArrayList<>();
    public static final List<AutoTrackEventType> autoTrack = new CopyOnWriteArrayList<>();
    public static volatile String identity;

    private final TDConfig config;
    private final String deviceId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        SharedPreferences pref = config.context.getSharedPreferences("thinkingdata", Context.MODE_PRIVATE);
        String id = pref.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            pref.edit().putString("deviceId", id).commit();
        }
        deviceId = id;
    }

    /**
     * Always builds a new instance and replaces the one held for the app id. The ThinkingData SDK
     * instead hands back the instance it already has for that app id.
     */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = new ThinkingAnalyticsSDK(config);
        instances.put(config.appId, sdk);
        return sdk;
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        return instances.get(appId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void identify(String id) {
        identity = id;
        System.out.println("TA identify " + id);
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrack.addAll(types);
        System.out.println("TA autoTrack " + types);
    }

    public void track(TDFirstEvent event) {
        tracked.add(new AbstractMap.SimpleImmutableEntry<>(event.eventName, event.properties));
        System.out.println("TA track " + event.eventName + " " + event.properties + " -> " + config.serverUrl);
    }
}

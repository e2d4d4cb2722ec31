/* Stand-in for Firebase Analytics (not to be had here): records logged events (name -> values)
   and the user id in public static fields and prints one line each; the app instance id is one
   random id per run. Nothing is sent anywhere. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** Logged events in order: name -> params. */
    public static final List<Map.Entry<String, Bundle>> events = new CopyOnWriteArrayList<>();
    public static volatile String userId;
    private final String appInstanceId = UUID.randomUUID().toString();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Any name and params are kept, while Firebase drops events with invalid or reserved names.
     */
    public void logEvent(String name, Bundle params) {
        Bundle copy = new Bundle(params);
        events.add(new AbstractMap.SimpleImmutableEntry<>(name, copy));
        StringBuilder line = new StringBuilder("Firebase event " + name + " {");
        for (String key : copy.keySet()) {
            line.append(' ').append(key).append('=').append(copy.get(key));
        }
        System.out.println(line.append(" }"));
    }

    public void setUserId(String id) {
        userId = id;
        System.out.println("Firebase userId " + id);
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }
}

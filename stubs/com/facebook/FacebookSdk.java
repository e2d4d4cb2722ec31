/* Stand-in for the Facebook SDK (not to be had here): SDK set-up. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;
    private static boolean autoLogAppEventsEnabled = true;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The stand-in logs no events by itself; the flag is only kept. */
    public static synchronized void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }
}

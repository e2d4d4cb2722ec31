/*
 * Advertising id source for the analytics plugin; it does no lookup and ignores its context
 * argument.
 */
package com.tormerel.jtlyanalytics.plugin;

import android.content.Context;

public class AdvertisingIdClient {

    /**
     * The Google Play services advertising id service is not part of this app, so there is no
     * advertising id: "" (callers send no adid then).
     */
    public static String getGoogleAdId(Context context) {
        return "";
    }
}

/*
 * Holds fixed SDK identity strings and the reporting endpoints. HOST and the paths are mutable
 * statics, and getPointPath and getDeviceIDPath join them on every call, so reassigning any of
 * them changes later results.
 */
package com.tormerel.jtlyanalytics.plugin;

import android.os.Build;

public class Config {

    public static String SDKSERVERTYPE = "OS";
    public static final String PLATFORM = "ANDROID";
    public static final String OS = "android" + Build.VERSION.RELEASE;
    public static final String SDKPACKAGETYPE = "STANDARD";
    public static final String SDKUITYPE = "API(无UI风格)";

    public static String HOST = "https://sdklog.example";
    public static String POINT_PATH = "/track/sdk/client/behavior";
    public static String DEVICEID_PATH = "/track/sdk/client/sbxx";

    public static String getPointPath(){
        return HOST+POINT_PATH;
    }

    public static String getDeviceIDPath(){
        return HOST+DEVICEID_PATH;
    }
}

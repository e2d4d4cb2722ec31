/*
 * Base for analytics plugins: a plugin counts as enabled only when its library class is present
 * (isSupport) and its manifest flag is on (isTurnedOn). Subclasses read their flags and keys from
 * the application's manifest meta-data through the helpers here.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class AbsAnalytics implements UpLoadInterface {

    public abstract boolean isSupport();

    public abstract boolean isTurnedOn(Context context);

    public boolean isEnable(Context context){
        if (isSupport() && isTurnedOn(context)){
            return true;
        }
        return  false;
    }

    private Object getMetaData(Context context, String configName){
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // metaData is null when the manifest declares no meta-data
            return bundle != null ? bundle.get(configName) : null;
        }catch (PackageManager.NameNotFoundException e){
            // An unknown package name is only printed, and the caller gets null just as for a
            // missing key.
            e.printStackTrace();
        }
        return null;
    }

    boolean getConfigParamsEnable(Context context, String configName){
        Object param = getMetaData(context,configName);
        // Comparing the value's text lets both a boolean true and the string "TRUE" pass; a
        // missing key or any other value gives false.
        if (param!=null && param.toString().equalsIgnoreCase("true")){
            return true;
        }else {
            return false;
        }
    }

    String getParams(Context context, String configName){
        // An empty or null name returns null without querying the package manager.
        if (TextUtils.isEmpty(configName)){
            return null;
        }
        Object param = getMetaData(context,configName);
        return param != null ? (String) param : null;
    }

    public abstract String getAnalyticsPluginName();

    void cancelAnalytics(String cancelInterfaceName){

    }
}

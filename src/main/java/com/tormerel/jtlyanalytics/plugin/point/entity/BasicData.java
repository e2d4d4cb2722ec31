/*
 * Collects device, app and network facts once, at construction, and turns them into the public
 * block of an analytics point request. The constructor fills the fields from the Context, Build
 * and the package manager. getNetworkState classifies the active connection into a label, and
 * buildJson copies the fields under fixed keys. parseJson does nothing, so data only goes outward,
 * and getDataType and getShortName tag the block for whoever assembles the request.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tormerel.jtlyanalytics.plugin.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common device, app and SDK block sent under "behaviorPublic". All values are captured once, in
 * the constructor, so a later network change is not seen by an existing instance.
 */
public class BasicData implements JsonParseInterface {

    /**
     * Fixed to "behaviorPublic" in the constructor and handed out by getShortName as the block's
     * key.
     */
    private final String jsonName;
    /**
     * Only the JSON from AndroidDeviceId is kept, not the AndroidDeviceId object itself.
     */
    private JSONObject androidDeviceID;
    /** 应用包名 */
    private String bundleId;
    /** 应用版本号 */
    private String appVersion;
    /** 设备型号 */
    private String deviceModel;
    /** 设备品牌 */
    private String deviceBrand;
    /** 是否是debug模式 */
    private boolean isDebug = false;
    /** 是否是单机游戏 */
    private boolean isSingleGame = false;
    /**
     * No initializer, so it is null when the constructor checks it, and the current connection
     * state is always fetched.
     */
    private String networkType;

    /** 数据上传时间 */
    private long operateTime;
    /** 系统版本 */
    private String osVersion;
    /** 游戏平台类型 */
    private int platformType = 1;
    /** 区域版本 */
    private int regionVersion = 0;
    /** SDK包的版本 */
    private String sdkPackageType = "STANDARD";
    /** sdk渠道 */
    private String sdkServerType = Config.SDKSERVERTYPE;
    /** SDK的UI版本 */
    private String sdkUiType = "API(无UI风格)";
    /** SDK版本号 */
    private String sdkVersion;
    /** 视图方向 */
    private int viewOreintation = 6;

    /**
     * Everything is read synchronously on the calling thread, from the package manager, the
     * connectivity service and Build.
     */
    public BasicData(Context con) {
        jsonName = "behaviorPublic";
        AndroidDeviceId id = new AndroidDeviceId(con);
        // The device ids are built at construction time. A null result removes the androidDeviceId
        // key in buildJson.
        androidDeviceID = id.buildJson();
        bundleId = con.getPackageName();
        // Turns a null package name into an empty string, so buildJson writes the key instead of
        // dropping it.
        if (bundleId == null || bundleId.equals("")) {
            bundleId = "";
        }
        PackageManager pm = con.getPackageManager();
        try {
            // versionName may itself be null, and the key then drops out of the JSON. A missing
            // package gives "".
            PackageInfo pi = pm.getPackageInfo(con.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        // deviceModel is still null at this point, so Build.MODEL is always used. "simulator "
        // (with a trailing space) is the fallback when the model is empty.
        if (deviceModel == null || "".equals(deviceModel)) {
            deviceModel = android.os.Build.MODEL;
        }
        if (deviceModel == null || "".equals(deviceModel)) {
            deviceModel = "simulator ";
        }
        if (networkType == null) {
            networkType = getNetworkState(con);
        }
        operateTime = System.currentTimeMillis();
        // A device on release 13 gives "Android_13".
        osVersion = "Android_" + Build.VERSION.RELEASE;
        // Hard-coded SDK version, unrelated to the app's own versionName read above.
        sdkVersion = "1.4.4";
        deviceBrand = Build.BRAND;
    }

    /**
     * 根据api 获取当前联网方式
     *
     * @param context
     * @return 联网方式的字符串
     */
    public static String getNetworkState(Context context) {
        // Needs network-state access. Returns "" when no network is available, or when it is
        // neither Wi-Fi nor mobile.
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; the check below covers
        // that.
        NetworkInfo info = cManager.getActiveNetworkInfo();

        // Read only on the mobile path, and every branch there assigns it first, so this initial
        // value never reaches the caller.
        String networkType = "3G";
        // A network that exists but is not available falls through to the final return, the same
        // as having no network.
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // subName is consulted only in the default branch, for subtypes the switch does
                // not list.
                String subName = info.getSubtypeName();
                int networkTypeInt = info.getSubtype();
                // Example: an LTE connection has subtype NETWORK_TYPE_LTE and returns "4G", and an
                // HSPAP connection returns "3G".
                switch (networkTypeInt) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4G";
                        break;
                    default:
                        // 中国移动 联通 电信 三种3G制式
                        if (subName.equalsIgnoreCase("TD-SCDMA")
                                || subName.equalsIgnoreCase("WCDMA")
                                || subName.equalsIgnoreCase("CDMA2000")) {
                            networkType = "3G";
                        } else {
                            // An unknown subtype reports its name as-is, for example "NR" instead
                            // of a generation label.
                            networkType = subName;
                        }
                        break;
                }
                return networkType;
            }
        }
        return "";
    }

    /**
     * Does nothing: this block is only ever built and never read back from JSON.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    /**
     * platformType, regionVersion, the sdk* strings and viewOreintation are fixed values. isDebug
     * and isSingleGame are always false.
     */
    @Override
    public JSONObject buildJson() {
        // Every field is copied as it stands, and a null String field, such as a null Build.BRAND,
        // makes JSONObject.put drop that key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("androidDeviceId", androidDeviceID);
            jsonObject.put("applicationId", bundleId);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("deviceModel", deviceModel);
            jsonObject.put("deviceBrand", deviceBrand);
            jsonObject.put("isDebug", isDebug);
            jsonObject.put("isSingleGame", isSingleGame);
            jsonObject.put("networkType", networkType);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("platformType", platformType);
            jsonObject.put("regionVersion", regionVersion);
            jsonObject.put("sdkPackageType", sdkPackageType);
            jsonObject.put("sdkServerType", sdkServerType);
            jsonObject.put("sdkUiType", sdkUiType);
            jsonObject.put("sdkVersion", sdkVersion);
            jsonObject.put("viewOreintation", viewOreintation);

            return jsonObject;
        } catch (JSONException e) {
            // A JSONException is only printed, and the caller then gets null instead of a partly
            // filled object.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Debug text only: it is not the JSON payload, and it lists a different set of fields.
        return "BasicData{" +
                "jsonName='" + jsonName + '\'' +
                ", androidDeviceID=" + androidDeviceID +
                ", bundleId='" + bundleId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceBrand='" + deviceBrand + '\'' +
                ", isDebug=" + isDebug +
                ", isSingleGame=" + isSingleGame +
                ", networkType='" + networkType + '\'' +
                ", operateTime='" + operateTime + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", platformType=" + platformType +
                ", regionVersion=" + regionVersion +
                ", sdkPackageType='" + sdkPackageType + '\'' +
                ", sdkServerType='" + sdkServerType + '\'' +
                ", sdkUiType='" + sdkUiType + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                '}';
    }

    @Override
    public String getDataType() {
        // "1" marks this public block; CrashLogInfoData returns "2", so the code tells the block
        // kinds apart.
        return "1";
    }

    @Override
    public String getShortName() {
        return jsonName;
    }
}

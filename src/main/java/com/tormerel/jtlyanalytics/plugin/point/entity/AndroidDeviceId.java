/*
 * Collects device identifiers and writes the non-empty ones to a JSONObject, named androidDeviceId
 * by getShortName. The constructor reads ANDROID_ID from the system settings and the advertising
 * id from Point.getGoogleADID. The other identifiers keep their null defaults, so buildJson leaves
 * them out. parseJson has an empty body.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import android.content.Context;
import android.provider.Settings;

import com.tormerel.jtlyanalytics.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Android 设备标识符实体
 */
public class AndroidDeviceId implements JsonParseInterface {
    private final String jsonName;
    /** 谷歌广告标示AAID */
    private String aaid = null;
    /** 谷歌广告标示ADID */
    private String adid = null;
    private String androidid = null;
    private String imei = null;
    private String oaid = null;
    private String uuid = null;
    private String vaid = null;

    public AndroidDeviceId(Context context) {
        jsonName = "androidDeviceId";
        // Read through the context's ContentResolver, so context must be non-null.
        androidid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        adid = Point.getGoogleADID(context);

    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    @Override
    public JSONObject buildJson() {
        try {
            JSONObject json = new JSONObject();
            // Each identifier is added only when it is non-null and non-empty; androidid goes out
            // under the camel-case key androidId.
            if (aaid != null && aaid.length()>0){
                json.put("aaid", aaid);
            }
            if (adid != null && adid.length()>0){
                json.put("adid", adid);
            }
            if (androidid != null && androidid.length()>0){
                json.put("androidId", androidid);
            }
            if (imei != null && imei.length()>0){
                json.put("imei", imei);
            }
            if (uuid != null && uuid.length()>0){
                json.put("oaid", oaid);
            }
            if (uuid != null && uuid.length()>0){
                json.put("uuid", uuid);
            }
            if (vaid != null && vaid.length()>0){
                json.put("vaid", vaid);
            }

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null on JSONException. BasicData stores that result, and its buildJson then
        // drops the androidDeviceId key.
        return null;
    }

    @Override
    public String toString() {
        // Leaves out adid and androidid.
        return "AndroidDeviceId [aaid=" + aaid + ", oaid=" + oaid + ", vaid=" + vaid + ", imei="
                + imei + "uuid=" + uuid + "]";
    }

    @Override
    public String getDataType() {
        return "1";
    }

    @Override
    public String getShortName() {
        return jsonName;
    }

}

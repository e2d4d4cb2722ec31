/*
 * Builds the JSON payloads and sends them through PointGetDataImpl. request sends BasicData plus
 * one event, requestDeviceId asks for a device ID, and doCaches resends a stored payload, deleting
 * its rows only after a 200 reply. The application context is kept in a static field that every
 * instance shares.
 */
package com.tormerel.jtlyanalytics.plugin.point.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.Config;
import com.tormerel.jtlyanalytics.plugin.point.entity.BasicData;
import com.tormerel.jtlyanalytics.plugin.point.entity.JsonParseInterface;
import com.tormerel.jtlyanalytics.utils.PointDBHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointReq {
    public static Context mContext;

    private static PointReq instance;

    private PointReq(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PointReq getInstance(Context context) {
        // Also rebuilds the instance when the static mContext has been cleared.
        if (instance == null || mContext == null) {
            instance = new PointReq(context);
        }
        return instance;
    }

    public void request(JsonParseInterface jsonParse) {
        try {
            String params = createRequestJson(jsonParse);
            // Sent with oneShot false, so a failed report is cached for a later doCaches call.
            PointGetDataImpl.getInstance(mContext).doRequest(Config.getPointPath(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String requestDeviceId() {
        try {
            String params = createRequestJsonForDeviceId();
            String result = PointGetDataImpl.getInstance(mContext).doRequest(Config.getDeviceIDPath(), params);
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            // The device path skips caching, so the code is checked again here. "data" holds a
            // JSON string that is parsed a second time: {"code":200,"data":"{\"sbxx\":\"X\"}"}
            // gives "X", and a missing "sbxx" gives "".
            JSONObject json = new JSONObject(result);
            int code = json.optInt("code");
            if (200 != code) {
                return null;
            }
            String data = json.optString("data");
            json = new JSONObject(data);
            return json.optString("sbxx");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 构建日志数据
     */
    private String createRequestJson(JsonParseInterface jsonParse) throws JSONException {
        // Shape: the basic data under BasicData's short name, plus "dataList" holding one entry
        // such as {"dataType":"1","data":{...}} for a UserExtraData event.
        JSONObject rootObj = new JSONObject();

        // 构建其他基础数据的描述信息
        BasicData basicData = new BasicData(mContext);
        JSONObject basicObj = basicData.buildJson();
        rootObj.put(basicData.getShortName(), basicObj);

        // 构建事件数据的描述信息
        JSONArray dataArray = new JSONArray();
        JSONObject dataObject = new JSONObject();
        dataObject.put("dataType", jsonParse.getDataType());
        // If buildJson returns null, put removes the key, and the entry then carries only
        // "dataType".
        dataObject.put(jsonParse.getShortName(), jsonParse.buildJson());
        dataArray.put(dataObject);

        rootObj.put("dataList", dataArray);
        return rootObj.toString();
    }

    /**
     * 构建设备ID请求数据
     */
    private String createRequestJsonForDeviceId() throws JSONException {
        JSONObject rootObj = new JSONObject();
        rootObj.put("deviceType", 1);
        // The imsi, imei and oaid values are always sent as empty strings; only adid and androidId
        // carry values.
        rootObj.put("imsi", "");
        rootObj.put("imei", "");
        rootObj.put("oaid", "");
        rootObj.put("adid", Point.getGoogleADID(mContext));
        rootObj.put("androidId", Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        return rootObj.toString();
    }

    /**
     * 上报缓存数据, 成功后删除
     */
    public void doCaches(Context context, List<String> ids, String logs) {
        try {
            // Parsing first makes invalid stored text throw, and the catch below leaves those rows
            // in the database.
            JSONObject request = new JSONObject(logs);
            // oneShot true keeps a failed resend from being stored again next to the rows it came
            // from.
            String result = PointGetDataImpl.getInstance(context).doRequest(Config.getPointPath(), request.toString(), true);
            if (PointGetDataImpl.getResultState(result)) {
                PointDBHelper.getDatabaseInstance(context).deleteData(ids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

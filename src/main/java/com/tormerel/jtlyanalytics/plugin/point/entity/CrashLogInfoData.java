/*
 * Wraps one crash as a JSON block holding the message, stack trace, optional extra text and a
 * timestamp. The timestamp is taken when the object is created, not when it is sent. It only
 * builds JSON: parseJson is empty, and getDataType and getShortName label the block "2" and
 * "crashLogInfo".
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 崩溃日志实体: the crash report Point.doCrashReport sends.
 */
public class CrashLogInfoData implements JsonParseInterface {
    public static final String JSON_NAME = "crashLogInfo";
    private String errMsg;
    private String stackTrace;
    private String ext;
    private long operateTime;

    public CrashLogInfoData(String errMsg, String stackTrace, String ext) {
        this.errMsg = errMsg;
        this.stackTrace = stackTrace;
        this.ext = ext;
        // Milliseconds since the epoch, fixed at construction, so a report built early and sent
        // later keeps the crash time.
        this.operateTime = System.currentTimeMillis();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    /**
     * A null value removes its key, so a report without ext has no "ext".
     */
    @Override
    public JSONObject buildJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errMsg", errMsg);
            jsonObject.put("stackTrace", stackTrace);
            jsonObject.put("ext", ext);
            jsonObject.put("operateTime", operateTime);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null only when building threw; the error is printed, not rethrown.
        return null;
    }

    @Override
    public String getDataType() {
        return "2";
    }

    @Override
    public String getShortName() {
        return JSON_NAME;
    }
}

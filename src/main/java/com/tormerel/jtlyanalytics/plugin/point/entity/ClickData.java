/*
 * Describes one click or response event for upload, always tagged with the action EV-CLICK.
 * Constructors fill the position, the user and the optional server, role and ext text, and stamp
 * operateTime at creation. buildJson writes all of these, using JSONObject.NULL for each missing
 * user, server, role or ext value so those keys appear either way. parseJson has an empty body.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击实体
 */
public class ClickData implements JsonParseInterface {
    /**
     * Returned by getShortName as the name of this entity.
     */
    public static final String JSON_NAME = "data";
    private static final String ACTION = "EV-CLICK";
    private String clickPosition;
    private String userId = "0";
    private String serverId = null;
    private String roleId = null;
    private String clickExt = null;
    private long operateTime;

    public ClickData(String position, String userId) {
        this.clickPosition = position;
        this.userId = userId;
        operateTime = System.currentTimeMillis();
    }

    /**
     * Packs typeName, respCode and msg into JSON text stored as clickExt. For example, typeName
     * "pay", respCode 0 and msg "ok" give {"type":"pay","respCode":0,"msg":"ok"}. serverId and
     * roleId stay null. If a put throws, whatever was filled in is still stored.
     */
    public ClickData(String position, String userId, String typeName, int respCode, String msg) {
        this.clickPosition = position;
        this.userId = userId;
        this.serverId = null;
        this.roleId = null;
        JSONObject json = new JSONObject();
        try {
            json.put("type", typeName);
            json.put("respCode", respCode);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.clickExt = json.toString();
        this.operateTime = System.currentTimeMillis();
    }

    /**
     * Converts the numeric type to text and delegates, so type 3 is stored as "3".
     */
    public ClickData(String position, String userId, int typeName, int respCode, String msg) {
        this(position, userId, String.valueOf(typeName), respCode, msg);
    }

    /**
     * ext is kept as given and later sent as a plain string value, not as a nested object.
     */
    public ClickData(String position, String userId, String serverId, String roleId, String ext) {
        this.clickPosition = position;
        this.userId = userId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.clickExt = ext;
        this.operateTime = System.currentTimeMillis();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    @Override
    public JSONObject buildJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", ACTION);
            // With org.json, put with a Java null removes the key, so JSONObject.NULL is used to
            // keep the key with a JSON null.
            if (userId != null) {
                jsonObject.put("userId", userId);
            } else {
                jsonObject.put("userId", JSONObject.NULL);
            }
            if (serverId != null) {
                jsonObject.put("serverId", serverId);
            } else {
                jsonObject.put("serverId", JSONObject.NULL);
            }
            if (roleId != null) {
                jsonObject.put("roleId", roleId);
            } else {
                jsonObject.put("roleId", JSONObject.NULL);
            }
            if (clickExt != null) {
                jsonObject.put("ext", clickExt);
            } else {
                jsonObject.put("ext", JSONObject.NULL);
            }
            jsonObject.put("clickPosition", clickPosition);
            jsonObject.put("operateTime", operateTime);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "data [action="
                + ACTION + ", userId=" + userId + "]";
    }

    @Override
    public String getDataType() {
        return "1";
    }

    @Override
    public String getShortName() {
        return JSON_NAME;
    }
}

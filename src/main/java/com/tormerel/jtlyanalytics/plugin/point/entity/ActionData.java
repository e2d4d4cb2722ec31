/*
 * Holds one reported action, such as an order or role event, and turns it into a flat JSONObject
 * for upload. Each constructor sets a different subset of fields and stamps operateTime with the
 * current time. Fields a constructor does not set keep their declared defaults. buildJson writes
 * the core keys every time and adds the optional ones only when they are set. addExt and
 * setAppInstanceId supply extra values after construction. parseJson has an empty body, so the
 * class only serializes.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报事件实体
 *
 */
public class ActionData implements JsonParseInterface {
    /**
     * Returned by getShortName as the name of this entity.
     */
    public static final String JSON_NAME = "data";
    private String action;
    /**
     * Defaults: userId and roleId are "0", role and server names are empty strings, age is -1 and
     * amountType is CNY. A constructor that takes one of these values overwrites the default with
     * whatever it is given, including null.
     */
    private String userId = "0";
    private String roleId = "0";
    private String roleName = "";
    private String serverId = "";
    private String serverName = "";
    private int age = -1;
    private int sex;
    private int positionId = 0;
    private boolean isRealName = false;
    private String orderId;
    /**
     * Sent under the key zfMn, while orderId goes out as zfId.
     */
    private double orderMoney;
    private String channelUserId;
    private long operateTime;
    private int state;
    private String gameOrderId;//游戏生成的订单id
    private int rolePower;
    private String amountType = "CNY";//货币类型
    private String roleLevel;
    private String roleVip;
    private String buyProductId="0";//产品ID
    private String appInstanceId;
    private JSONObject ext;


    public ActionData(String action, String userId) {
        this.action = action;
        this.userId = userId;
        this.operateTime = System.currentTimeMillis();
    }

    public ActionData(String action, String userId, int age, boolean isRealName) {
        this.action = action;
        this.userId = userId;
        this.age = age;
        this.isRealName = isRealName;
        this.operateTime = System.currentTimeMillis();
    }


    public ActionData(String action, String userId, String roleId, String orderId, double orderMoney) {
        this.action = action;
        this.userId = userId;
        this.roleId = roleId;
        this.orderId = orderId;
        this.orderMoney = orderMoney;
        this.operateTime = System.currentTimeMillis();
    }

    public ActionData(String action, String userId, String roleId, String orderId, double orderMoney, String channelUserId) {
        this.action = action;
        this.userId = userId;
        this.roleId = roleId;
        this.orderId = orderId;
        this.orderMoney = orderMoney;
        this.channelUserId = channelUserId;
        this.operateTime = System.currentTimeMillis();
    }

    /**
     * This constructor and the longer ones below also copy userId into channelUserId.
     */
    public ActionData(String action, String userId, String roleId, String roleName, String serverId, String serverName, String orderId, double orderMoney) {
        this.action = action;
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.orderId = orderId;
        this.orderMoney = orderMoney;
        this.channelUserId = userId;
        this.operateTime = System.currentTimeMillis();
    }


    /**
     * Fullest form. productId is stored as buyProductId, so passing null or an empty string drops
     * buyProductId from buildJson.
     */
    public ActionData(String action, String userId, String roleId, String roleName, String serverId, String serverName, String orderId, double orderMoney, String gameOrderId, int rolePower, String amountType,String roleVip, String productId,String roleLevel) {
        this.action = action;
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.orderId = orderId;
        this.orderMoney = orderMoney;
        this.channelUserId = userId;
        this.gameOrderId = gameOrderId;
        this.rolePower = rolePower;
        this.amountType = amountType;
        this.roleLevel = roleLevel;
        this.roleVip = roleVip;
        this.buyProductId = productId;
        this.operateTime = System.currentTimeMillis();
    }

    /**
     * Position-only form: userId stays "0", and a positionId of 0 is left out of the JSON.
     */
    public ActionData(String action, int positionId) {
        this.action = action;
        this.positionId = positionId;
        this.operateTime = System.currentTimeMillis();
    }

    /**
     * Order form carrying a state value. gameOrderId, rolePower, roleLevel and roleVip stay unset,
     * so buildJson omits them.
     */
    public ActionData(String action,String userId, String roleId, String roleName, String serverId, String serverName, String orderId, double orderMoney, String amountType, String productId, int state) {
        this.action = action;
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.orderId = orderId;
        this.orderMoney = orderMoney;
        this.channelUserId = userId;
        this.amountType = amountType;
        this.buyProductId = productId;
        this.state = state;
        this.operateTime = System.currentTimeMillis();
    }

    /**
     * Parses ext as JSON object text; for example, addExt("{\"k\":1}") later appears as a nested
     * object under ext. On a parse error the exception is printed and any earlier ext is kept.
     */
    public void addExt(String ext){
        try {
            this.ext = new JSONObject(ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    @Override
    public JSONObject buildJson() {
        // The keys up to operateTime are written on every call, with no check on their values.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);
            jsonObject.put("userId", userId);
            jsonObject.put("age", age);
            jsonObject.put("roleId", roleId);
            jsonObject.put("roleName", roleName);
            jsonObject.put("serverId", serverId);
            jsonObject.put("serverName", serverName);
            jsonObject.put("isRealName", isRealName);
            jsonObject.put("sex", sex);
            jsonObject.put("zfId", orderId);
            jsonObject.put("zfMn", orderMoney);
            jsonObject.put("channelUserId", channelUserId);
            jsonObject.put("operateTime", operateTime);
            // Optional keys follow. Numbers are skipped when 0 and strings when null or empty.
            // gameOrderId is sent as gameZfId, rolePower as power and roleVip as vip.
            if (positionId != 0){
                jsonObject.put("positionId", positionId);
            }
            if (!TextUtils.isEmpty(gameOrderId)){
                jsonObject.put("gameZfId", gameOrderId);
            }
            if (rolePower != 0){
                jsonObject.put("power", rolePower);
            }
            // Because of its CNY default, amountType is present unless a constructor passed null
            // or an empty string.
            if (!TextUtils.isEmpty(amountType)){
                jsonObject.put("amountType", amountType);
            }
            if (!TextUtils.isEmpty(roleLevel)){
                jsonObject.put("roleLevel", roleLevel);
            }
            if (!TextUtils.isEmpty(roleVip)){
                jsonObject.put("vip", roleVip);
            }
            if (!TextUtils.isEmpty(buyProductId)){
                jsonObject.put("buyProductId", buyProductId);
            }
            if (!TextUtils.isEmpty(appInstanceId)){
                jsonObject.put("appInstanceId", appInstanceId);
            }
            // Always written; it is 0 unless the state constructor set it.
            jsonObject.put("state", state);
            if (ext != null){
                jsonObject.put("ext",ext);
            }
            return jsonObject;
        } catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A digits-only userId is written as is. Any other is replaced by 0 and moved into a new ext
     * object: "ab12" gives userId 0 and ext {"userId":"ab12"}, which replaces any ext already on
     * json.
     */
    private void handleUserId(JSONObject json,String userId) throws JSONException {
        if (TextUtils.isDigitsOnly(userId)){
            json.put("userId",userId);
        }else {
            json.put("userId",0);
            JSONObject ext = new JSONObject();
            ext.put("userId",userId);
            json.put("ext",ext);
        }
    }

    @Override
    public String toString() {
        // Covers only action, userId, age, isRealName, sex, orderId and orderMoney.
        return "data [action="
                + action + ", userId=" + userId
                + ", age=" + age + ", isRealName=" + isRealName
                + "sex=" + sex + "orderId=" + orderId
                + "orderMoney=" + orderMoney + "]";
    }

    @Override
    public String getDataType() {
        return "1";
    }

    @Override
    public String getShortName() {
        return JSON_NAME;
    }

    public void setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }
}

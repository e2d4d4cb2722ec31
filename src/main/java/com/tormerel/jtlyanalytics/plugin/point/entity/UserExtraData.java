/*
 * Holds the fields of one game event, such as a role login, a level-up or a payment, and turns
 * them into the JSON object that PointReq places under the "data" key of a dataList entry, with
 * getDataType supplying "1" as that entry's "dataType". Callers fill the public fields first, then
 * call buildJson, which stamps operateTime and writes every field. The ext string goes through
 * putContentWithNull, createJson and parseJsonObject, so it always lands as a nested object or as
 * an explicit JSON null.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserExtraData implements JsonParseInterface {
    /**
     * Event action names; the chosen one is assigned to action and sent as the "action" value.
     */
    public static final String TYPE_START_GUIDE = "EV-StartGuide";
    public static final String TYPE_FINISH_GUIDE = "EV-FinishGuide";
    public static final String TYPE_SELECT_SERVER = "EV-SelectServer";
    public static final String TYPE_CREATE_ROLE = "EV-CreateRole";
    public static final String TYPE_ENTER_GAME = "EV-RoleLogin";
    public static final String TYPE_FINISH_LAUNCH = "EV-FinishLaunch";
    public static final String TYPE_EXIT_GAME = "EV-RoleLogout";
    public static final String TYPE_USER_CLICK = "EV-CLICK";
    public static final String TYPE_USER_DUNGEON = "EV-Dungeon";
    public static final String TYPE_USER_USERACTIVE = "EV-UserActive";
    public static final String JSON_NAME = "data";

    /**
     * Same string as ActionDataConstant.action_Pre_Charge.
     */
    public static final String CLICK_LOGIN_DO_PAY_ORDER = "EV-PreZf";

    public static final String TYPE_GAME_DELIVERY = "EV-Delivery";
    public static final String TYPE_LEVEL_UP = "EV-RoleLevelUp";
    public static final String TYPE_VIP_LEVELUP = "EV-VipLevelUp";
    public static final String TYPE_ENTER_COPY = "EV-EnterInstance";
    public static final String TYPE_EXIT_COPY = "EV-QuitInstance";
    public static final String TYPE_ACTIVATION = "EV-Activation";
    public static final int TYPE_ACTIVATION_100 = 100;
    public static final int TYPE_ACTIVATION_200 = 200;
    public static final int TYPE_ACTIVATION_300 = 300;
    public static final int TYPE_ACTIVATION_400 = 400;
    public static final int TYPE_ACTIVATION_500 = 500;

    public static final String PASS_KEY_GAMECARD = "EV-onPassKeyGameCard";

    public int gameGuideState;
    public String action;
    public String userId;
    public String roleId;
    public String roleLevel;
    public String roleVip;
    public String roleName;
    //扩展字段
    public String ext;
    public String serverId;
    public String serverName;
    public int positionId = 0;
    public String appInstanceId;
    public int power = 0;

    //支付类
    public String gameOrderId = "0";
    public String sdkZfId = "0";
    public String amountType = "CNY";
    public String buyProductId = "0"; // Goods id 商品ID
    /**
     * Boxed, so it stays null unless a caller sets it.
     */
    public Double productPropice; // Goods price 商品价格

    public String adId = "0";//广告id

    /**
     * Overwritten by every buildJson call with the current epoch milliseconds, replacing any value
     * a caller set.
     */
    public long operateTime;


    @Override
    public void parseJson(JSONObject dataObject) {

    }

    @Override
    public String getShortName() {
        return JSON_NAME;
    }

    @Override
    public String getDataType() {
        return "1";
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jo;
        try {
            jo = new JSONObject();
            // Android's JSONObject.put removes a key whose value is null, so unset String fields
            // and a null productPropice are simply absent from the output.
            jo.put("action", action);
            jo.put("userId", userId);
            jo.put("roleId", roleId);
            jo.put("roleName", roleName);
            jo.put("roleLevel", roleLevel);
            jo.put("serverId", serverId);
            jo.put("serverName", serverName);
            jo.put("positionId", positionId);
            jo.put("appInstanceId", appInstanceId);
            jo.put("power", power);//战力
            jo.put("vip", roleVip);
            // Payment fields are renamed on the wire: gameOrderId becomes "gameZfId" and
            // productPropice becomes "zfMn".
            jo.put("gameZfId", gameOrderId);
            jo.put("amountType", amountType);
            jo.put("buyProductId", buyProductId);
            jo.put("zfMn", productPropice);
            jo.put("guideState", gameGuideState);
            jo.put("adId", adId);
            operateTime = System.currentTimeMillis();
            jo.put("operateTime", operateTime);//时间

            putContentWithNull(jo, "ext", ext);
            return jo;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, so callers must handle a null result.
        return null;
    }


    /**
     * Empty or null data becomes JSONObject.NULL, which keeps the key with a JSON null, unlike put
     * with a null value, which drops it.
     */
    public void putContentWithNull(JSONObject object, String key, String data) throws JSONException {
        if (TextUtils.isEmpty(data)) {
            object.put(key, JSONObject.NULL);
        } else {
            object.put(key, createJson(data));
        }
    }

    /**
     * Text that parses as an object is nested as is; any other text is wrapped, so ext "abc" ends
     * up in buildJson as "ext":{"ext":"abc"}.
     */
    public static JSONObject createJson(String json) {
        JSONObject object = parseJsonObject(json);
        if (object == null) {
            try {
                object = new JSONObject();
                object.putOpt("ext", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }


    /**
     * Returns null for any text that is not a JSON object, including a JSON array such as "[1]".
     */
    public static JSONObject parseJsonObject(String content) {
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            // 抛出 异常就说明不是 json
            e.printStackTrace();
        }
        return null;
    }

}

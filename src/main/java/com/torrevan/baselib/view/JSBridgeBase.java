/*
 * Native side of a web-page bridge. JavaScript passes a JSON string holding method, platform and
 * content, and only calls marked platform "3" are dispatched, by reflection, to the public method
 * of that name on this object or its subclass. The method receives content as its one String
 * argument, or no argument when content is empty or "null". It returns a JSON string that goes
 * straight back to the page, or back through the completion handler stored by the asynchronous
 * entry. Subclasses supply bottomButtonCall, to which uiPageAppear forwards page codes.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.bean.CommonBean;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.Global;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

import java.lang.reflect.InvocationTargetException;
import java.nio.channels.CompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSBridgeBase {

    private Activity mActivity;
    private String serverUrl;

    private CompletionHandler mCompletionHandler;
    private String nickName;
    private String userId;
    private String sdkServerDomainUrl;
    private String userToken;


    public JSBridgeBase(Activity mActivity, String userToken, String serverUrl, String userId, String nickName) {
        this.mActivity = mActivity;
        this.userToken = userToken;
        this.serverUrl = serverUrl;
        this.userId = userId;
        this.nickName = nickName;
    }

    @JavascriptInterface
    public String webCallNativeSyn(Object dataJson) {
        if (dataJson == null) {
            return "";
        }
        return jsbridgeParse(dataJson);
    }

    @JavascriptInterface
    public void webCallNativeAsyn(Object dataJson, CompletionHandler completionHandler) {
        LogUtils.e("webCallNativeAsyn ========== " + dataJson);
        if (dataJson == null) {
            return;
        }
        // The handler is kept so that returnString(method, jsonObject) can reply later; each new
        // async call replaces it, so a delayed reply goes to the most recent caller.
        this.mCompletionHandler = completionHandler;
        String returnValue = jsbridgeParse(dataJson);
        // A null or empty result sends nothing now, which is what a failed call produces, as does
        // dataTrack or uiPageAppear given empty content.
        if (!TextUtils.isEmpty(returnValue)) {
            completionHandler.completed(returnValue, null);
        }
    }

    private String jsbridgeParse(Object dataJson) {
        String returnValue = "";
        try {
            // The cast means a non-String argument throws ClassCastException, which the catch
            // below turns into an empty reply.
            JSONObject contentJson = new JSONObject((String) dataJson);
            String method = contentJson.optString("method");
            // 1 Android 2 ios3 h5
            String contentPlatform = contentJson.optString("platform");
            String content = contentJson.optString("content");
            //判断是不是h5调的Native
            if ("3".equals(contentPlatform)) {
                if (TextUtils.isEmpty(content) || "null".equals(content)) {
                    returnValue = invokeWithoutParams(method);
                } else {
                    returnValue = invokeWithString(method, content);
                }
                LogUtils.e("EDF", "webCallNative ========== " + method +
                        " ======= returnValue: " + returnValue);
            }
        } catch (Exception e) {
            if (mActivity != null) {
                e.printStackTrace();
            }
        }
        return returnValue;
    }

    protected String invokeWithString(String methodName, String value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        // getMethod finds only public methods, inherited ones included, that take exactly one
        // String; the result is cast, so a non-String return value throws ClassCastException.
        return (String) getClass().getMethod(methodName, String.class).invoke(this, value);

    }

    protected String invokeWithoutParams(String methodName) throws NoSuchMethodException
            , IllegalAccessException, InvocationTargetException {
        // A void target makes invoke return null, so the sync entry returns null and the async
        // entry sends nothing.
        return (String) getClass().getMethod(methodName).invoke(this);

    }

    protected String returnString(String method) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("method", method);
        // Platform "1" marks the native Android side as the sender.
        object.put("platform", "1");
        return object.toString();
    }

    /**
     * @param method     方法名称
     * @param jsonObject 参数
     * @throws JSONException
     */
    public void returnString(String method, JSONObject jsonObject) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("method", method);
        object.put("platform", "1");
        object.put("content", jsonObject);
        // Without an earlier webCallNativeAsyn call there is no handler, and the reply is dropped.
        if (mCompletionHandler != null) {
            mCompletionHandler.completed(object.toString(), null);
        }
    }

    /**
     * 获取公共基础参数调用
     */
    public String getSDKInfo() throws JSONException {
        JSONObject object = new JSONObject();
        // Token and customer service URL are added only when non-empty, and put with a null userId
        // or nickName removes that key, so those keys can be missing too.
        if (!TextUtils.isEmpty(userToken)) {
            object.put("token", userToken);
        }
        if (!TextUtils.isEmpty(serverUrl)) {
            object.put("customerServiceUrl", serverUrl);
        }
        boolean debug = ConstantUtils.IS_DEBUG;
        sdkServerDomainUrl = debug ? "https://api.gameservice.example" : "https://api.gameservice.example";
        if (!TextUtils.isEmpty(sdkServerDomainUrl)) {
            object.put("serverDomain", sdkServerDomainUrl);
        }
        // The device id from Point overwrites sbxx; the bean is serialized with Gson and then
        // reparsed so that common arrives as a nested object, not a quoted string.
        CommonBean commonBean = DeviceUtils.getCommonBean();
        commonBean.sbxx = Point.getDeviceId(mActivity);
        object.put("common", new JSONObject(new Gson().toJson(commonBean)));
        object.put("userId", userId);
        object.put("nickname", nickName);
        JSONObject answer = new JSONObject();
        answer.put("content", object);
        return answer.toString();
    }


    /**
     * 关闭H5   主动调原生关闭
     */
    public String closeWebView() throws JSONException {
        if (mActivity != null) {
            mActivity.finish();
        }
        return returnString("closeWebView");
    }

    /**
     * 加密
     */

    public String encrptData(String content) throws JSONException {
        // content must be a JSON object with sourceData; getString throws when it is missing, and
        // the dispatcher turns that into an empty reply.
        JSONObject object = new JSONObject(content);
        String sourceData = object.getString("sourceData");
        // Any line breaks the Base64 output contains are removed so the page receives one unbroken
        // string.
        String encrypted = SE.DO_ENCRYPT_BASE64(sourceData).replaceAll("\\r|\\n", "");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("encrptData", encrypted);
        JSONObject answer = new JSONObject();
        answer.put("content", jsonObject);
        LogUtils.d("Content===" + answer.toString());
        return answer.toString();
    }


    /**
     * 解密
     */

    public String decrptData(String content) throws JSONException {
        JSONObject object = new JSONObject(content);
        String sourceData = object.getString("sourceData");
        String decrypted = SE.DO_DECRYPT_BASE64(sourceData);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("decrptData", decrypted);
        JSONObject answer = new JSONObject();
        answer.put("content", jsonObject);
        return answer.toString();
    }

    /**
     * 数据采集接口
     */
    public String dataTrack(String content) throws JSONException {
        if(TextUtils.isEmpty(content)){
            return null;
        }
        // Parsing only checks the content: malformed JSON throws, and the page then gets an empty
        // reply instead of the acknowledgement.
        JSONObject object=new JSONObject(content);
        return returnString("dataTrack");
    }

    /**
     * 页面类型数据采集
     */
    public String uiPageAppear(String content) throws JSONException {
        if(TextUtils.isEmpty(content)){
            return null;
        }
        JSONObject object=new JSONObject(content);
        // A missing pageCode becomes the empty string, which is still passed to the subclass.
        String pageCode = object.optString("pageCode");
        bottomButtonCall(pageCode);
        return returnString("uiPageAppear");
    }

    /**
     * 解析数据
     *
     */
    private void parseData(JSONObject response) throws JSONException {
        // optInt gives 0 when dataType is missing or not numeric, so such a record, like type 3,
        // is routed nowhere.
        int dataType = response.optInt("dataType");//数据类型：:1 行为 2性能 3注册激活
        if (Global.TYPE_BEHAVIOUR == dataType) { //行为数据
            parseBehaviourData(response);
        } else if (Global.TYPE_PERFORMANCE == dataType) {//性能数据
            parsePerformanceData(response);
        }
    }



    //解析性能数据
    public void parsePerformanceData(JSONObject object) throws JSONException {

            String timeConsumeName = object.getString("timeConsumeName");//耗时操作名
            long startTime = object.optLong("startTime");//开始时间（13位时间戳）
            long endTime = object.optLong("endTime");//结束时间（13位时间戳）
        }

    //解析行为数据
    private void parseBehaviourData(JSONObject object) throws JSONException {
            String subType = object.optString("subType");//子类型
            String eventName = object.optString("eventName");//事件名
            // Subtype matching against Global's codes is case-sensitive; any other subtype,
            // including a missing one read as empty, is ignored.
            if (Global.SUBTYPE_CLICK.equals(subType)) {//操作数据
                clickEvent(eventName, object);
            }
        if (Global.SUBTYPE_ZF.equals(subType)) {//支付数据
            payEvent(eventName, object);
        }
    }

    /**
     * 支付数据
     *
     * @param eventName 事件名
     */
    private void payEvent(String eventName, JSONObject object) throws JSONException {
        String zfId = object.optString("zfId");
        int zfMn = object.optInt("zfMn");
        String ext = object.optString("ext");//扩展
        // Without payment parameters or an activity, the event is dropped silently.
        if(ConstantUtils.payParams==null){
            return;
        }
        if(mActivity==null){
            return;
        }
        // zfId and zfMn from the page (zfMn is 0 when absent) are combined with user, role,
        // server, order and goods fields from ConstantUtils.payParams before the record is passed
        // to Point.doPoint.
        ActionData actionData = new ActionData("EV-Activation", String.valueOf(ConstantUtils.payParams.getUserId()), ConstantUtils.payParams.getRoleId(),
                ConstantUtils.payParams.getRoleName(), ConstantUtils.payParams.getServerId(), ConstantUtils.payParams.getServerName(), zfId,
                zfMn, ConstantUtils.payParams.getCpOrderId(), ConstantUtils.payParams.getRolePower(),
                ConstantUtils.payParams.getAmountType(), ConstantUtils.payParams.getRoleVip(), ConstantUtils.payParams.getGoodId(),
                ConstantUtils.payParams.getRoleLevel());
        Point.doPoint(mActivity, actionData);
    }

    /**
     * 点击数据
     *
     * @param eventName 事件名
     */
    private void clickEvent(String eventName, JSONObject object) throws JSONException {
        String ext = object.optString("ext");//扩展
        ClickData clickData = new ClickData(eventName, String.valueOf(userId));
    }


    /**
     * 底部功能区按钮调用接口
     *
     * @param code 页面编码
     */
    public abstract void bottomButtonCall(String code);

    public interface JSInterface {
        /**
         * 更新公告视图
         */
        void updateNoticeView(int type);
    }
}

/*
 * Runs the SDK's startup. It stores the launching activity and the app context, sets up logging
 * and device utilities, then posts the collected device identifiers to the init endpoint. On a
 * usable response it saves the server's device id, copies UI, login-method and captcha settings
 * into shared global state, sets isSdkInit and reports success to the game callback. On failure it
 * shows a tips view and reports an error. The debug flag and callback are kept statically so
 * retryInit, called directly or from the captcha manager's hook, can repeat the request; initSDK
 * must run first, since init quietly returns while the activities or context are null.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.http.RequestHttp;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.login.bean.request.SDKInitBean;
import com.torrevan.logic.login.bean.response.SdkInitResponseBean;
import com.torrevan.logic.login.thirdparty.MSADeviceIdUtil;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginUtils;

import java.util.HashMap;
import java.util.Map;

public class SDKInitManager {

    public static int sLoginType;
    /**
     * Login types parsed from the server's loginMethods string by setLoginMethodConfig; a response
     * without login methods leaves the previous array in place.
     */
    public static String[] sLoginArrays;
    /**
     * True only after a success response has been fully applied; every failure path resets it to
     * false.
     */
    public static boolean isSdkInit=false;
    /**
     * Activity given to initSDK, kept so setActivity can point mActivity back at it.
     */
    private Activity mainActivity;
    private Activity mActivity;
    private Context sContext;
    /**
     * Static together with sIsDebug so retryInit can resend the request with the same flag and
     * callback.
     */
    private static IGameCallBack<String> sInitGameCallBack;
    private static boolean sIsDebug;
    /**
     * Preferences file where the server-issued device id is stored under DEVICE_ID.
     */
    private static final String XML_FILE_NAME = "edfdeviceids";
    //用来存储deviceid
    private static final String DEVICE_ID = "deviceId";
    private static final String GRAY_VERSION = "grayversion";


    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization makes that creation happen once across threads.
     */
    private static class Init {
        static final SDKInitManager INSTANCE = new SDKInitManager();
    }

    private SDKInitManager() {
    }

    public static SDKInitManager getInstance() {
        return SDKInitManager.Init.INSTANCE;
    }

    /**
     * Keeps the application context rather than the activity for sContext, and records the
     * activity twice so later activity swaps can be undone.
     */
    public void initSDK(Activity context, boolean isDebugOn, IGameCallBack<String> initGameCallBack) {
        sContext = context.getApplicationContext();
        mActivity = context;
        mainActivity = mActivity;
        sIsDebug = isDebugOn;
        sInitGameCallBack = initGameCallBack;
        init(isDebugOn, initGameCallBack);
    }

    public Context getAppContext() {
        return sContext;
    }

    public Activity getActivity() {
        return mActivity;

    }

    /**
     * Compares the class names of the current and main activity and, when they differ, restores
     * mActivity to mainActivity; it does nothing before initSDK or after clearActivity.
     */
    public void setActivity(Activity activity) {
        if (mActivity == null || mainActivity == null) return;
        if (!mActivity.getClass().getName().equals(mainActivity.getClass().getName())) {
            mActivity = mainActivity;
        }
    }

    /**
     * After this call init and retryInit do nothing until initSDK supplies new references.
     */
    public void clearActivity() {
        mActivity = null;
        mainActivity = null;
        sContext = null;
    }

    /**
     * No-op until initSDK has stored a callback.
     */
    public void retryInit() {
        if (sInitGameCallBack == null) return;
        init(sIsDebug, sInitGameCallBack);
    }


    private void init(boolean isDebugOn, IGameCallBack<String> initGameCallBack) {
        if (mActivity == null || mainActivity == null || sContext == null) {
            return;
        }
        LogUtils.isDebugOn = isDebugOn;
        Global.APP_PACKAGE_NAME = sContext.getPackageName();
        DeviceUtils.init(mActivity);
        // The hook is registered again on every init, replacing the earlier one; a limit type of 3
        // triggers retryInit, which registers it once more.
        CaptchaLimitingManager.getInstance().setCallHttpRequest(new CaptchaLimitingManager.CallHttpRequest() {
            @Override
            public void result(int isLimitType) {
                if (3 == isLimitType) {
                    retryInit();
                }
            }
        });
        // Without network the request is not sent and the game callback is not called; only the
        // tips view is shown.
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            CaptchaLimitingManager.getInstance().showLimitingTipsView(mActivity, "", 2, true);
            return;
        }
        SDKInitBean sdkInitBean = buildSdkInitBean();
        RequestHttp.getInstance().doHttpActionWithPost(mActivity, URLConstant.SDK_INIT, new Gson().toJson(sdkInitBean), new GsonCallback<ResultBean<SdkInitResponseBean>>() {
            @Override
            public void onFinish(ResultBean<SdkInitResponseBean> resultBean) {
                // Any exception while reading the response, for example a null data object, sends
                // control to the failure branch, so a malformed success counts as a failed init.
                try {
                    SdkInitResponseBean bean = resultBean.getData();
                    String deviceId = bean.deviceId;
                    SdkInitResponseBean.UiConfigBean uiConfig = bean.uiConfig;

                    // An empty id keeps whatever id was saved by an earlier init.
                    if (!TextUtils.isEmpty(deviceId)) {
                        SharedPreferencesUtils.saveValueToXML(sContext, XML_FILE_NAME,
                                DEVICE_ID, deviceId);
                    }
                    setUiConfig(uiConfig);
                    setLoginMethodConfig(bean.loginMethodConfig);
                    if (bean.thirdPartySdkConfig != null) {
                        CaptchaLimitingManager.getInstance().setCaptchaAppId(bean.thirdPartySdkConfig.captchaAppId);
                    }
                    // Closes open dialogs, such as a tips view left by an earlier failed attempt,
                    // before reporting success.
                    DialogManager.getInstance().finishAllDialog();
                    isSdkInit=true;
                    initGameCallBack.onSuccess(deviceId);
                } catch (Exception e) {
                    isSdkInit=false;
                    Log.e("EDF","init data Exception="+e);
                    initGameCallBack.onFailure(-1, "SDK INIT FAILURE");
                    CaptchaLimitingManager.getInstance().showLimitingTipsView(mActivity, "", 2, true);
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(ResultBean<SdkInitResponseBean> resultBean) {
                isSdkInit=false;
                CaptchaLimitingManager.getInstance().showLimitingTipsView(mActivity, "", 2, true);
                // With a result the message carries the server code and message, e.g. "ServerCode
                // : 500 : ServerMsg : busy"; otherwise a fixed text.
                initGameCallBack.onFailure(-1, resultBean == null ? "SDK INIT FAILURE"
                        : "ServerCode : " + resultBean.getCode() + " : ServerMsg : " + resultBean.getMsg());
            }
        });
    }

    /**
     * Puts OAID and AAID from the MSA helper into a map handed to DeviceUtils.getDeviceMsg, then
     * reads nine keys from its result into the request bean; a key that is absent becomes a null
     * field. Any exception is logged and null is returned.
     */
    private SDKInitBean buildSdkInitBean() {
        Map<String, String> map = new HashMap<>();
        SDKInitBean sdkInitBean = null;
        try {
            HashMap<String, String> msaDeviceId = MSADeviceIdUtil.getInstance().getMSADeviceId();
            if (msaDeviceId != null) {
                String oaid = msaDeviceId.get(MSADeviceIdUtil.OAID);
                String aaid = msaDeviceId.get(MSADeviceIdUtil.AAID);
                map.put("oaId", oaid);
                map.put("aaId", aaid);
            }
            Map<String, String> deviceMsg = DeviceUtils.getDeviceMsg(mActivity, map);
            sdkInitBean = new SDKInitBean(
                    deviceMsg.get("imsi"),
                    deviceMsg.get("oaid"),
                    deviceMsg.get("uuid"),
                    deviceMsg.get("imei"),
                    deviceMsg.get("androidId"),
                    deviceMsg.get("aaid"),
                    deviceMsg.get("idfa"),
                    deviceMsg.get("idfv"),
                    deviceMsg.get("userAgent")
            );
        } catch (Exception e) {
            LogUtils.e(e);
            sdkInitBean = null;
        }
        return sdkInitBean;
    }

    /**
     * A null config leaves the previous global URLs untouched; serviceUrl also goes to the captcha
     * manager as its common parameter.
     */
    private void setUiConfig(SdkInitResponseBean.UiConfigBean uiConfigBean) {
        if (uiConfigBean == null) return;
        Global.userCenterUrl = uiConfigBean.userCenterUrl;
        Global.serviceUrl = uiConfigBean.serviceUrl;
        CaptchaLimitingManager.getInstance().setCommonParams(uiConfigBean.serviceUrl);
    }

    /**
     * Only a non-empty loginMethods string replaces sLoginArrays.
     */
    private void setLoginMethodConfig(SdkInitResponseBean.LoginMethodConfigBean loginMethodConfigBean) {
        if (loginMethodConfigBean == null) return;
        String loginMethods = loginMethodConfigBean.loginMethods;
        if (!TextUtils.isEmpty(loginMethods)) {
            sLoginArrays = LoginUtils.getLoginTypes(mActivity, loginMethods);
        }
    }
}

/*
 * Singleton that stores captcha and session settings and opens this package's three screens. Some
 * settings go into static fields of ConstantUtils and others into instance fields. Other classes
 * read them back from there: CaptchaWebActivity reads the app id, JsToAndroidUtil calls the
 * registered JSAndrCallBack, and LimitingTipsActivity calls CallHttpRequest. setCommonParams and
 * initParams must run before a ServiceJsBridge is built, because its constructor copies those
 * statics.
 */
package com.torrevan.baselib.view.captcha;

import android.content.Context;
import android.content.Intent;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.baselib.view.captcha.view.CaptchaWebActivity;
import com.torrevan.baselib.view.captcha.view.LimitingTipsActivity;
import com.torrevan.baselib.view.captcha.view.ServiceUrlActivity;

import java.util.Map;

/**
 * 游戏请求服务器过多 弹窗提示
 */

public class CaptchaLimitingManager {
    /**
     * Private, so the only instance is the one created by the holder class below.
     */
    private CaptchaLimitingManager() {
    }

    public static CaptchaLimitingManager getInstance() {
        // The holder class is initialized on the first call, so the instance is created lazily,
        // and JVM class initialization creates it exactly once.
        return LimitingInstance.INSTANCE;
    }

    //  通用参数
    public void setCommonParams(String serverUrl) {
        // Writes a global static, so the value is shared by every caller and is read later by
        // ServiceJsBridge's constructor.
        ConstantUtils.SERVER_URL = serverUrl;
    }

    //  登录UID与token
    public void initParams(String userToken, long uid) {
        ConstantUtils.USER_TOKEN = userToken;
        ConstantUtils.USER_ID = uid;
    }


    /**
     * @param viewType 1= 限制请求提示,2= 错误信息显示
     */
    public void showLimitingTipsView(Context context, String warningTips, int viewType, boolean isSdkInitRetry) {
        // A null context makes this a silent no-op; the same holds for the other launch methods.
        if (context == null) {
            return;
        }
        Intent intent;
        intent = new Intent(context, LimitingTipsActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application context, start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extra keys must match the ones LimitingTipsActivity reads: limitTips, viewType and
        // isSdkInitRetry.
        intent.putExtra("limitTips", warningTips);
        intent.putExtra("viewType", viewType);
        intent.putExtra("isSdkInitRetry", isSdkInitRetry);
        context.startActivity(intent);
    }


    //    人机验证 APPID
    private String mCaptchaAppId;

    public String getCaptchaAppId() {
        return mCaptchaAppId;
    }

    public void setCaptchaAppId(String captchaAppId) {
        this.mCaptchaAppId = captchaAppId;
    }

    // 客服界面
    public void toWebServer(Context context) {
        if (context == null) {
            return;
        }
        // When offline, a toast is shown and the service page is not opened.
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, GetResUtils.getString(context, "network_check_retry"));
            return;
        }
        Intent intent = new Intent(context, ServiceUrlActivity.class);
        context.startActivity(intent);
    }

    //    显示人机验证 web
    public void showCaptchaWeb(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CaptchaWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //   人机验证 依赖CallBack
    private JSAndrCallBack mJSAndrCallBack;

    public void setJSAndrCallBack(JSAndrCallBack callBack) {
        this.mJSAndrCallBack = callBack;
    }

    public JSAndrCallBack getJSAndrCallBack() {
        return mJSAndrCallBack;
    }

    public interface JSAndrCallBack {
        /**
         * JsToAndroidUtil calls this with type 1 and ticket, randstr and ret after a solved
         * captcha, and with type 0 and width and height after the widget loads.
         */
        void result(int type, Map<String, String> map);
    }

    /**
     * Listener that LimitingTipsActivity notifies on a retry tap: 1 for reconnect, 2 for refresh,
     * 3 for refresh while isSdkInitRetry is set.
     */
    private CallHttpRequest mCallHttpRequest;

    public void setCallHttpRequest(CallHttpRequest callHttpRequest) {
        this.mCallHttpRequest = callHttpRequest;
    }

    public CallHttpRequest getCallHttpRequest() {
        return mCallHttpRequest;
    }

    public interface CallHttpRequest {
        void result(int type);
    }

    private static class LimitingInstance {
        /**
         * Created once, when the holder class is first loaded.
         */
        private static CaptchaLimitingManager INSTANCE = new CaptchaLimitingManager();
    }
}

/*
 * Bridge object exposed to the captcha page's JavaScript. Each exposed method takes a JSON string,
 * parses it with Gson, and forwards selected fields as a string map to the JSAndrCallBack
 * registered on CaptchaLimitingManager. A solved captcha is sent with state 1 and closes the
 * hosting Activity. A loaded widget reports its size with state 0, and failures are only logged.
 */
package com.torrevan.baselib.view.captcha.util;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.bean.CaptchaLoadingSuccessBean;
import com.torrevan.baselib.view.captcha.bean.CaptchaSuccessBean;

import java.util.HashMap;
import java.util.Map;

public class JsToAndroidUtil {
    /**
     * The hosting Activity, which is finished once the captcha is solved.
     */
    private Activity mActivity;
    private WebView mWebView;

    public JsToAndroidUtil(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    //    JS回调
    @JavascriptInterface
    public void jsSuccessCallBack(String result) {
        LogUtils.d("js result==" + result);
        // Null or empty input is ignored; malformed JSON makes Gson throw JsonSyntaxException.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        Gson gson = new Gson();
        CaptchaSuccessBean captchaSuccessBean = gson.fromJson(result, CaptchaSuccessBean.class);
        // Gson returns null for the JSON literal null, which is also ignored.
        if (captchaSuccessBean == null) {
            return;
        }
        if (CaptchaLimitingManager.getInstance().getJSAndrCallBack() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("ticket", captchaSuccessBean.getTicket());
            map.put("randstr", captchaSuccessBean.getRandstr());
            // ret goes through String.valueOf so the map holds only strings.
            map.put("ret", String.valueOf(captchaSuccessBean.getRet()));
            CaptchaLimitingManager.getInstance().getJSAndrCallBack().result(ConstantUtils.STATE_CODE_1, map);
        }
        // The Activity is finished even when no listener is registered, so the page closes either
        // way.
        mActivity.finish();


    }

    //    JS回调
    @JavascriptInterface
    public void jsLoadingSuccessCallBack(String result) {
        LogUtils.d("js result==" + result);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        Gson gson = new Gson();
        CaptchaLoadingSuccessBean captchaLoadingSuccessBean = gson.fromJson(result, CaptchaLoadingSuccessBean.class);
        if (captchaLoadingSuccessBean == null) {
            return;
        }
        CaptchaLoadingSuccessBean.SdkViewBean sdkViewBean = captchaLoadingSuccessBean.getSdkView();
        int width = sdkViewBean.getWidth();
        int height = sdkViewBean.getHeight();
        if (CaptchaLimitingManager.getInstance().getJSAndrCallBack() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("width", String.valueOf(width));
            map.put("height", String.valueOf(height));
            // Type 0 marks a size report; the listener registered by CaptchaWebUtils ignores it.
            CaptchaLimitingManager.getInstance().getJSAndrCallBack().result(0, map);
        }


    }

    //    JS回调
    @JavascriptInterface
    public void jsFailureCallBack(String result) {
        LogUtils.d("js result==" + result);
    }


}

/*
 * Shows the captcha page in a transparent WebView. onCreate loads cindex.html from assets,
 * replaces the $appid$ placeholder with the app id from CaptchaLimitingManager, and loads the
 * result as inline HTML. JsToAndroidUtil is exposed to the page script, and that bridge finishes
 * this Activity once the captcha is solved. The back key is swallowed, so the page closes only
 * through the bridge or when the HTML cannot be built.
 */
package com.torrevan.baselib.view.captcha.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.JsToAndroidUtil;

/**
 * 人机交互验证码
 */

public class CaptchaWebActivity extends AppCompatActivity {
    private Activity mActivity;
    private WebView captchaWebView;
    private JsToAndroidUtil mJsToAndroidUtil = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GetResUtils.getLayoutId(this, "captcha_tencent"));
        mActivity = CaptchaWebActivity.this;
        // Layout and view ids are resolved by name at runtime, so these resource names must exist
        // in the host app.
        captchaWebView = findViewById(GetResUtils.getId(this, "captcha_tencent_webview"));

        // Must run before loading, so that JavaScript is enabled and the interface is registered
        // when the page script starts.
        initWebView();
        String html = getHtmlToStr();
        // When no HTML could be built, the screen closes at once without loading anything.
        if (TextUtils.isEmpty(html)) {
            finish();
            return;
        }
        // A null base URL means the page has no origin of its own; it loads as about:blank.
        captchaWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

    }

    private void initWebView() {

        WebSettings webSettings = captchaWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);    //	支持js
        webSettings.setUseWideViewPort(true);      //该设置用来设置webview中超出指定区域时的显示方式
        webSettings.setLoadWithOverviewMode(true);       //设置页面自适应日屏幕宽度，会缩放比例
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLoadsImagesAutomatically(true);       //	设置自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);     //不使用缓存
        captchaWebView.setBackgroundColor(Color.TRANSPARENT);
        mJsToAndroidUtil = new JsToAndroidUtil(mActivity, captchaWebView);
        // The page script calls Android through this global name, so changing it breaks the page.
        captchaWebView.addJavascriptInterface(mJsToAndroidUtil, "JsToAndroidUtil");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the user cannot dismiss the captcha this way.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private String getHtmlToStr() {
        String domStr = "";
        String htmlToStr = AndroidSystemUtils.getAssetFileToString(mActivity, "cindex.html");
        if (TextUtils.isEmpty(htmlToStr)) {
            return domStr;
        } else if (htmlToStr.contains("$appid$")) {
            if (TextUtils.isEmpty(CaptchaLimitingManager.getInstance().getCaptchaAppId())) {
                // With no app id, the screen finishes here, and the empty return also makes
                // onCreate stop before loading.
                finish();
                return domStr;
            }
//            单纯修改 APPID
            domStr = htmlToStr.replace("$appid$", CaptchaLimitingManager.getInstance().getCaptchaAppId());

        }


        return domStr;
    }
}

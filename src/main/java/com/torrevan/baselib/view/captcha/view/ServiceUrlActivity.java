/*
 * Hosts a full-screen WebView for a web service page, with a back, forward, refresh and leave bar
 * whose placement and the screen orientation are driven by WebViewPositionBean values parsed from
 * URLs containing "display_mode". onCreate wires the views, applies a starting position,
 * configures the WebView and loads either ConstantUtils.SERVER_URL or a generated guest URL. The
 * WebViewClient, the back and forward clicks and setWebViewPosition share the isNavigationBarShow
 * flag, which decides which local fallback page is shown on network errors. The JS bridge reports
 * error codes back through updateNoticeView, which toggles the expired overlay.
 */
package com.torrevan.baselib.view.captcha.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrevan.baselib.data.WebViewPositionBean;
import com.google.gson.Gson;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.baselib.view.captcha.util.ServiceJsBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ServiceUrlActivity extends BaseActivity implements View.OnClickListener, JSBridgeBase.JSInterface {

    private WebView mDWebView;
    private FrameLayout mExpiredView;
    private LinearLayout mWebBackGameLl;
    private ImageView mWebBackIv;
    private ImageView mWebForwardIv;
    private ImageView mWebRefreshIv;
    private WebViewPositionBean mWebViewPositionBean = null;
    private LinearLayout mWebUtilsBarLl;

    private ServiceJsBridge mJsBridge;
    private Context mContext;
    private boolean isNavigationBarShow;
    private String defaultUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        mContext = this;


        setContentView(GetResUtils.getLayoutId(this, "zshy_service_url_layout"));

        mDWebView = findViewById(GetResUtils.getId(this, "service_center_webview"));
        mExpiredView = findViewById(GetResUtils.getId(this, "service_tokenExpired"));

        mWebUtilsBarLl = findViewById(GetResUtils.getId(this, "login_user_web_ll"));
        mWebBackIv = findViewById(GetResUtils.getId(this, "login_user_web_back"));
        mWebBackIv.setOnClickListener(this);
        mWebForwardIv = findViewById(GetResUtils.getId(this, "login_user_web_forward"));
        mWebForwardIv.setOnClickListener(this);
        mWebRefreshIv = findViewById(GetResUtils.getId(this, "login_user_web_refresh"));
        mWebRefreshIv.setOnClickListener(this);
        mWebBackGameLl = findViewById(GetResUtils.getId(this, "login_user_web_back_game"));
        mWebBackGameLl.setOnClickListener(this);

        // mWebViewPositionBean is still null here, so this call returns at once and the layout
        // keeps its XML positions until a "display_mode" URL is seen.
        setWebViewPosition(mWebViewPositionBean);

        initWebView();

        // The configured server URL is used only when both it and USER_TOKEN are set; otherwise a
        // guest URL is built and stored in defaultUrl so the refresh button can reload it later.
        if (!TextUtils.isEmpty(ConstantUtils.SERVER_URL) && !TextUtils.isEmpty(ConstantUtils.USER_TOKEN)) {
            mDWebView.loadUrl(ConstantUtils.SERVER_URL);
        } else {
            defaultUrl = buildDefaultServerUrl();
            if (!TextUtils.isEmpty(defaultUrl)) {
                mDWebView.loadUrl(defaultUrl);
            }
        }
    }

    @Override
    public void initView() {

    }

    /**
     * Builds a guest entry URL by packing user, game and channel maps into JSON with Gson,
     * Base64-encoding it and appending it as the "info" path segment. The username and nickname
     * are ConstantUtils.DEVICE_ID, or a fresh random UUID when that is empty, so each such call
     * can produce a new guest identity.
     */
    private String buildDefaultServerUrl() {
        String guestUuid = ConstantUtils.DEVICE_ID;
        if (TextUtils.isEmpty(ConstantUtils.DEVICE_ID)) {
            guestUuid = UUID.randomUUID().toString();
        }
        Map<String, Object> gameInfoMap = new HashMap<>();
        gameInfoMap.put("username", guestUuid);
        gameInfoMap.put("vipLevel", 1);
        gameInfoMap.put("nick_name", guestUuid);

        Map<String, Object> guestGameMap = new HashMap<>();
        guestGameMap.put("id", 182);
        guestGameMap.put("game_name", "虚拟游戏");
        guestGameMap.put("game_logogram", "xnyx");
        Map<String, Object> guestInfoMap = new HashMap<>();
        guestInfoMap.put("userInfo", gameInfoMap);
        guestInfoMap.put("gameInfo", guestGameMap);
        guestInfoMap.put("visitChannel", 7);
        guestInfoMap.put("comeFrom", 3);
        String guestInfoStr = new Gson().toJson(guestInfoMap);
        String info = "";
        try {
            // Base64.DEFAULT inserts line breaks in long output, and these end up inside the URL;
            // if encoding throws, info stays empty and the URL ends in "/info/".
            info = Base64.encodeToString(guestInfoStr.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url;
        // ConstantUtils.IS_DEBUG selects which of the two hosts the guest URL points to.
        if (ConstantUtils.IS_DEBUG) {
            url = "https://kf2.service.example/wap/PlayerWap/index/display_mode/15/info/" + info;
        } else {
            url = "https://kf2.test.service.example/wap/PlayerWap/index/display_mode/15/info/" + info;
        }
        return url;
    }

    @Override
    public void initData() {

    }

    private void initWebView() {
        WebSettings webSetting = mDWebView.getSettings();
        //设置webview支持javascript脚本
        webSetting.setJavaScriptEnabled(true);
        //设置webview 支持屏幕缩放
        webSetting.setUseWideViewPort(true);
        //设置webview是否使用预览模式加载界面
        webSetting.setLoadWithOverviewMode(true);
        //支持缩放
        webSetting.setSupportZoom(true);
        //设置内置的缩放控件。
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        //设置webview的缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置webview访问文件权限
        webSetting.setAllowFileAccess(true);
        //设置JS 是否可以自动 打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置webview是否自动加载图片资源
        webSetting.setLoadsImagesAutomatically(true);
        //设置webview的解码格式（针对网页乱码）
        webSetting.setDefaultTextEncodingName("utf-8");
        // This later call replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so pages are loaded
        // without the cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mDWebView.setBackgroundColor(Color.TRANSPARENT);

        // Passes this activity as the bridge's JSInterface, the receiver of updateNoticeView.
        mJsBridge = new ServiceJsBridge(this, mDWebView, this);
        mDWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL carrying "display_mode" re-applies orientation and bar position before
                // loading; returning true after loadUrl keeps every navigation inside this
                // WebView.
                if (url.contains("display_mode")) {
                    WebViewPositionBean webViewPositionBean = AndroidSystemUtils.setDisplayModeValue(url);
                    setWebViewPosition(webViewPositionBean);
                }

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only host lookup, connect and timeout failures swap in a bundled page; other
                // error codes keep the WebView's default handling.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    view.loadUrl("about:blank");// 避免出现默认的错误界面
                    // isNavigationBarShow is true when the bar is hidden, so the two asset pages
                    // match the two bar layouts.
                    if (isNavigationBarShow) {
                        view.loadUrl("file:///android_asset/local_zshy/index2.html");
                    } else {
                        view.loadUrl("file:///android_asset/local_zshy/index.html");
                    }
                }
            }
        });

        mDWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Button icons are refreshed only once a page reaches 100 percent, showing the
                // grey drawable when that history direction is unavailable.
                if (newProgress == 100) {
                    if (view.canGoBack()) {
                        mWebBackIv.setImageResource(GetResUtils.getDrawableId(mContext, "web_back"));
                    } else {
                        mWebBackIv.setImageResource(GetResUtils.getDrawableId(mContext, "web_back_grey"));
                    }
                    if (view.canGoForward()) {
                        mWebForwardIv.setImageResource(GetResUtils.getDrawableId(mContext, "web_forward"));
                    } else {
                        mWebForwardIv.setImageResource(GetResUtils.getDrawableId(mContext, "web_forward_grey"));
                    }
                }


                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void cancelLoading() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and does nothing, so the activity is left only through
        // mWebBackGameLl, which calls finish.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v == mWebBackGameLl) {
            finish();
        } else if (v == mWebBackIv) {
            if (mDWebView.canGoBack()) {
                // The target history entry is read before goBack so its display mode is applied
                // before the page changes.
                getBackForwardUrl(mDWebView, true);//获取该url的position
                mDWebView.goBack();
            }
        } else if (v == mWebForwardIv) {
            if (mDWebView.canGoForward()) {
                getBackForwardUrl(mDWebView, false);
                mDWebView.goForward();
            }
        } else if (v == mWebRefreshIv) {
            // Mirrors the choice in onCreate: the guest URL is reloaded only when the server URL
            // or token is missing and a guest URL was built.
            if ((TextUtils.isEmpty(ConstantUtils.SERVER_URL) || TextUtils.isEmpty(ConstantUtils.USER_TOKEN))
                    && !TextUtils.isEmpty(defaultUrl)) {
                setWebviewLoadUrl(defaultUrl);
            } else {
                setWebviewLoadUrl(ConstantUtils.SERVER_URL);
            }
        }
    }

    /**
     * Shows a toast and loads nothing when there is no network; an empty URL is ignored silently.
     */
    private void setWebviewLoadUrl(String url){
        if (!AndroidSystemUtils.isNetworkConnected(mContext)){
            ToastUtils.show(mContext,mContext.getString(GetResUtils.getStringId(mContext,"network_disconnect")));
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            mDWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is cleared, blanked and detached from its parent before destroy, and the
        // field is nulled so the block runs only once.
        if (mDWebView != null) {
            mDWebView.clearCache(true);
            mDWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mDWebView.clearHistory();
            ((ViewGroup) mDWebView.getParent()).removeView(mDWebView);
            mDWebView.destroy();
            mDWebView = null;
        }
        super.onDestroy();
    }

    /**
     * A null bean leaves everything unchanged. screenOrientation 1 requests portrait and any other
     * value landscape; the bar and WebView layout then follow webUtilsBarPosition.
     */
    private void setWebViewPosition(WebViewPositionBean webViewPositionBean) {
        if (webViewPositionBean == null) {
            return;
        }

        // 横纵屏
        if (1 == webViewPositionBean.screenOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // 前进后退条所在位置
        if (mWebUtilsBarLl == null){
            return;
        }
        // webUtilsBarPosition 1 shows the bar; any other value hides it and sets
        // isNavigationBarShow, which onReceivedError reads.
        if (1 == webViewPositionBean.webUtilsBarPosition) {
            mWebUtilsBarLl.setVisibility(View.VISIBLE);
            isNavigationBarShow = false;
        } else {
            mWebUtilsBarLl.setVisibility(View.GONE);
            isNavigationBarShow = true;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParamsWebView = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Value 0 pins the bar to the top with the WebView below it; every other value pins it to
        // the bottom with the WebView above. The addRule calls with 0 make sure only one of each
        // pair of anchors is set.
        if (0 == webViewPositionBean.webUtilsBarPosition) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            layoutParamsWebView.addRule(RelativeLayout.ABOVE, 0);
            layoutParamsWebView.addRule(RelativeLayout.BELOW, GetResUtils.getId(this, "login_user_web_ll"));
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            layoutParamsWebView.addRule(RelativeLayout.BELOW, 0);
            layoutParamsWebView.addRule(RelativeLayout.ABOVE, GetResUtils.getId(this, "login_user_web_ll"));
        }

        mWebUtilsBarLl.setLayoutParams(layoutParams);
        mDWebView.setLayoutParams(layoutParamsWebView);
    }

    /**
     * Looks one history entry behind or ahead of the current one, for example index 2 becomes 1 on
     * back, and applies that entry's display mode if its URL has one. Empty lists, null entries
     * and any exception end without changes.
     */
    private void getBackForwardUrl(WebView webView, boolean isBackward) {
        try {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            int currentIndex;
            if (webBackForwardList == null) {
                return;
            }
            if (webBackForwardList.getSize() != 0) {
                currentIndex = webBackForwardList.getCurrentIndex();
                WebHistoryItem webHistoryItem;
                if (isBackward) {
                    webHistoryItem = webBackForwardList.getItemAtIndex(--currentIndex);
                } else {
                    webHistoryItem = webBackForwardList.getItemAtIndex(++currentIndex);
                }
                if (webHistoryItem == null) {
                    return;
                }
                String url = webHistoryItem.getUrl();
                if (url.contains("display_mode")) {
                    WebViewPositionBean webViewPositionBean = AndroidSystemUtils.setDisplayModeValue(url);
                    setWebViewPosition(webViewPositionBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateNoticeView(int errCode) {
        if (ConstantUtils.HTTP_STATUS_1101 == errCode) {
            mExpiredView.setVisibility(View.VISIBLE);
        } else {
            mExpiredView.setVisibility(View.GONE);
        }

    }
}

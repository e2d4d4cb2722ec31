/*
 * Full-screen WebView screen that loads the URL from the "loadUrl" extra, with the "data" extra
 * appended as a query string, under a bar with back, forward, refresh and return buttons. The
 * screen orientation and the bar's visibility and top-or-bottom position come from a
 * WebViewPositionBean that AndroidSystemUtils.setDisplayModeValue derives from a URL. That layout
 * is applied again whenever the tracked URL mLoadUrlStr changes through a link, a back/forward
 * step or an orientation change, and an orientation change tears down and rebuilds the whole view.
 * The page talks to native code through a JSbridge object, and this activity answers it as the
 * JSInterface with a loading dialog and a token-expired overlay. File-chooser callbacks and
 * third-party login results both come back through onActivityResult.
 */
package com.torrevan.logic.login.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrevan.baselib.data.WebViewPositionBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidBug5497Workaround;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.dialog.LoadingDialog;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.login.thirdparty.FaceBookLogin;
import com.torrevan.logic.login.thirdparty.GoogleLogin;
import com.torrevan.logic.login.thirdparty.HuaweiLogin;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.JSbridge;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every bar button and as the JSInterface handed to JSbridge, so
 * the bridge's loading and notice callbacks land here.
 */
public class WebManagerCenterActivity extends BaseActivity implements View.OnClickListener,JSBridgeBase.JSInterface {

    private ImageView mWebBackIv, mWebForwardIv, mWebRefreshIv;
    private LinearLayout mWebUtilsBarLl;
    private ProgressBar progressBar;
    //返回游戏
    private LinearLayout mWebBackGameLl;
    /**
     * Set from the "isPay" extra. When true, the return button reports a payment-checking result
     * first, and orientation changes do not rebuild the page.
     */
    private boolean isPayCenter;
    /**
     * The URL that refresh and the orientation rebuild will load. It starts as the intent URL and
     * is overwritten by display_mode links and by back/forward steps.
     */
    private String mLoadUrlStr;
    /**
     * Raw query string from the "data" extra, appended by setWebviewLoadUrl on every load,
     * refreshes included.
     */
    private String params;
    private WebView mWebView;
    private WeakReference<WebManagerCenterActivity> reference;
    private ValueCallback<Uri> mUploadCallbackBelow;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private JSbridge mJSbridge;
    Button reLogin;
    FrameLayout expiredView;

    /**
     * Sent as the Referer header for pages loaded from the payment host, and used as a URL prefix
     * when deciding to hide the progress bar.
     */
    String referer = URLConstant.PAY_REFERER;
    private String eventName;
    /**
     * A value of 0 makes point() take the current time as the start, so the reported duration is
     * zero.
     */
    private long startTime;


    private LoadingDialog waitingDialog = null;//等待框
    private WebViewPositionBean mWebViewPositionBean = null; // 存储web位置数据信息
    /**
     * WebBar当前是否隐藏
     */
    private boolean isNavigationBarShow;
    /**
     * True after a portrait change on a non-pay page. It lets a back step to the first history
     * entry restore the layout of the start URL.
     */
    private boolean isServicePage;
    /**
     * One request code shared by every file-chooser path; onActivityResult compares against it.
     */
    private int FILE_CHOOSER_RESULT_CODE = 20210517;
    /**
     * The intent URL kept unchanged, unlike mLoadUrlStr.
     */
    private String mStartLoadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects requestWindowFeature once
        // content has been added.
        fullScreenAdaptor();
        mActivity = this;
        mLoadUrlStr = getIntent().getStringExtra("loadUrl");
        mStartLoadUrl=mLoadUrlStr;
        params = getIntent().getStringExtra("data");
        isPayCenter = getIntent().getBooleanExtra("isPay", false);
        mWebViewPositionBean= AndroidSystemUtils.setDisplayModeValue(mLoadUrlStr);
        // At this point mWebUtilsBarLl is still null, so only the requested orientation is
        // applied. initView repeats the call once the views exist.
        setWebViewPosition(mWebViewPositionBean);//设置WebView对应的位置
        reference = new WeakReference<WebManagerCenterActivity>(this) ;
        setContentView(findLayoutId("edf_ui_common_webview"));
        initView();
        initData();
        // Applied after setContentView so it can reach the inflated content.
        AndroidBug5497Workaround.assistActivity(mActivity);
    }


    private void fullScreenAdaptor() {
        // On API 28 and above the window may draw into short-edge cutouts and hides both system
        // bars. The fullscreen flag below applies on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        // The return button closes the screen. On a pay page it first reports status 0 with the
        // payment-checking text to PayManager, then records timing.
        if (v == mWebBackGameLl) {
            if (isPayCenter) {
                PayManager.getInstance().payCallbackHandler(getApplicationContext(), 0, GetResUtils.getString(mActivity, "pay_result_payChecking"));
            }
            point();
            finish();
        } else if (v == mWebBackIv) {
            if (mWebView.canGoBack()) {
                // Called before goBack so the history snapshot still has the current page at its
                // current index, which the target-index arithmetic relies on.
                getBackForwardUrl(mWebView,true);
                mWebView.goBack();
            }
            point();
        } else if (v == mWebForwardIv) {
            if (mWebView.canGoForward()) {
                getBackForwardUrl(mWebView,false);
                mWebView.goForward();
            }
            point();
        } else if (v == mWebRefreshIv) {
            // Reloads mLoadUrlStr with params appended rather than calling WebView.reload, so it
            // shows the last tracked URL.
            setWebviewLoadUrl();
            point();
        }else if(v ==reLogin){
            // Reports the token-expired status to PayManager and hides the overlay that
            // updateNoticeView showed.
            PayManager.getInstance().payCallbackHandler(getApplicationContext(), PayManager.TOKENEXPIRED, GetResUtils.getString(mActivity, "pay_result_tokenExpired"));
            expiredView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Any existing dialog is dismissed first, so only one loading dialog is ever showing.
        cancelLoading();
        if (mActivity != null) {
            waitingDialog = new LoadingDialog(mActivity);
            waitingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog.show();
        }
    }

    @Override
    public void cancelLoading() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showLoading always creates a
        // fresh one.
        waitingDialog = null;
    }

    @Override
    public void initView() {
        mWebView = findViewId("login_user_web_webview");
        mWebUtilsBarLl=findViewId("login_user_web_ll");
        progressBar = findViewId("login_user_web_progressbar");
        mWebBackIv = findViewId("login_user_web_back");
        mWebBackIv.setOnClickListener(this);
        mWebForwardIv = findViewId("login_user_web_forward");
        mWebForwardIv.setOnClickListener(this);
        mWebRefreshIv = findViewId("login_user_web_refresh");
        mWebRefreshIv.setOnClickListener(this);
        mWebBackGameLl = findViewId("login_user_web_back_game");
        mWebBackGameLl.setOnClickListener(this);
        expiredView=findViewById(GetResUtils.getId(this, "addiction_tokenExpired"));
        reLogin=findViewById(GetResUtils.getId(this, "addiction_reLogin"));
        reLogin.setOnClickListener(this);
        // Now that the bar exists, this call also applies its visibility and its top or bottom
        // layout rules.
        setWebViewPosition(mWebViewPositionBean);//设置WebView对应的位置
        // Also performs the first page load through setWebviewLoadUrl.
        settingWebview();
    }

    /**
     * 设置WebView对应的位置
     */
    private void setWebViewPosition(WebViewPositionBean mWebViewPositionBean) {
        if(mWebViewPositionBean==null ){
            return;
        }
        // Only the value 1 gives portrait; any other value gives landscape.
        if(1==mWebViewPositionBean.screenOrientation){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Returns here during onCreate, before the views are inflated, so only the orientation is
        // set.
        if(mWebUtilsBarLl==null){
            return;
        }
        if(1==mWebViewPositionBean.webUtilsBarVisible){
            mWebUtilsBarLl.setVisibility(View.VISIBLE);
            isNavigationBarShow=false;
        }else{
            mWebUtilsBarLl.setVisibility(View.GONE);
            isNavigationBarShow=true;
        }
        RelativeLayout.LayoutParams webUtilsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // Position 0 anchors the bar to the top and places the WebView below it. Any other value
        // anchors the bar to the bottom and places the WebView above it. Passing 0 as the anchor
        // clears the opposite rule.
        if(mWebViewPositionBean.webUtilsBarPosition==0){
            //导航条在顶部
            webUtilsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            contentParams.addRule(RelativeLayout.ABOVE,0);
            webUtilsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentParams.addRule(RelativeLayout.BELOW,GetResUtils.getId(mActivity, "login_user_web_ll"));
        }else{
            //导航条在底部
            webUtilsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
            contentParams.addRule(RelativeLayout.BELOW,0);
            webUtilsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentParams.addRule(RelativeLayout.ABOVE,GetResUtils.getId(mActivity, "login_user_web_ll"));

        }
        mWebView.setLayoutParams(contentParams);
        mWebUtilsBarLl.setLayoutParams(webUtilsParams);
    }

    private void settingWebview() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//让JavaScript自动打开窗口
        settings.setLoadsImagesAutomatically(true);//	设置Web页面的图片显示
        settings.setDefaultTextEncodingName("utf-8");
        // Every load goes to the network and bypasses the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The bridge gets this activity as both host and JSInterface, plus the user ID as a
        // string. Page scripts reach it under the name "JSbridge".
        mJSbridge = new JSbridge(this, mWebView, this, String.valueOf(Global.USER_ID));
        mWebView.addJavascriptInterface(mJSbridge, "JSbridge");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("pay :" + url);
                // These two app schemes cannot load in the WebView, so they are handed to an
                // external app with ACTION_VIEW. The progress bar shown here is hidden again in
                // onResume when the user returns.
                if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // If no app handles the URL, only the first scheme shows the no-client
                        // toast. Returning true keeps the WebView from trying to load the URL
                        // either way.
                        if (url.startsWith("weixin://")) {
                            ToastUtils.show(mActivity, mActivity.getString(GetResUtils.getStringId(mActivity, "pay_no_client")));
                        }
                    }
                    return true;
                } else if (url.contains("https://wx.tenpay.com")) {
                    // Pages on this payment host are loaded with the Referer header set from
                    // referer.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    LogUtils.d("referer=" + referer);
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                } else {
                    // The second operand alone hides the bar whenever it is showing; hiding an
                    // already GONE bar changes nothing.
                    if ((!TextUtils.isEmpty(referer) && url.startsWith(referer)) || progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    //根据url中的display_mode调整页面位置
                    if(url.contains("display_mode")){
                        Log.e("EDF"," mLoadUrlStr shouldOverrideUrlLoading = "+url);
                        // A link carrying display_mode becomes the tracked URL, and its layout is
                        // applied before the page loads.
                        mLoadUrlStr=url;
                        WebViewPositionBean mWebViewPositionBean= AndroidSystemUtils.setDisplayModeValue(url);
                        setWebViewPosition(mWebViewPositionBean);
                    }
                    // The URL is loaded into this same WebView, and returning true stops the
                    // default handling from loading it a second time.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // These codes match WebViewClient.ERROR_HOST_LOOKUP, ERROR_CONNECT and
                // ERROR_TIMEOUT. Other errors keep the default error page.
                if (errorCode == -2 || errorCode == -6 || errorCode == -8) {//无网络连接的错误码
                    // The failed page is blanked first, then a bundled offline page is shown:
                    // index2.html when the bar is hidden, index.html when it is visible.
                    view.loadUrl("about:blank");
                    if(isNavigationBarShow){
                        view.loadUrl("file:///android_asset/local_edf/index2.html");
                    }else{
                        view.loadUrl("file:///android_asset/local_edf/index.html");
                    }
                }
            }
        });

        mWebView.setWebChromeClient(new EdfWebChromeClient());
        setWebviewLoadUrl();
    }

    private void setWebviewLoadUrl() {
        // When offline, nothing loads and no loading dialog appears.
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            return;
        }
        LogUtils.e("setWebviewLoadUrl mLoadUrlStr "+mLoadUrlStr);
        if (!TextUtils.isEmpty(mLoadUrlStr)) {
            // The dialog is dismissed by EdfWebChromeClient when progress reaches 100.
            showLoading();
            String url = mLoadUrlStr;
            if (!TextUtils.isEmpty(params)) {
                url = mLoadUrlStr + (mLoadUrlStr.contains("?") ? "&" : "?") + params;
            }
            mWebView.loadUrl(url);
        }

    }

    @Override
    public void initData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e("=========onPause ========= ");
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e("=========onStop ========= ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("=========onResume ========= ");
        if (mWebView != null) {
            mWebView.onResume();
        }
        // Hides the bar left showing after handing a URL to an external app.
        if(progressBar.getVisibility()==View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.clearCache(true);
            // The WebView is blanked and its history cleared, then it is detached from its parent
            // before destroy. Setting it to null makes the later lifecycle null checks skip it.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
        LogUtils.e("=========onDestroy ========= ");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            // Every back key event, down and up, is consumed, so only the return button leaves
            // this screen.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void updateNoticeView(int status) {
        // Status 1101 shows the token-expired overlay; any other status hides it.
        if(1101==status){
            expiredView.setVisibility(View.VISIBLE);
        }else{
            expiredView.setVisibility(View.GONE);
        }
    }

    public void callHandler(JSONObject jsonObject) throws JSONException {
        // Forwards the JSON to the page through the bridge under the name "bindPhone".
        mJSbridge.returnString("bindPhone",jsonObject);
    }

    class EdfWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At full progress, the back and forward icons switch between normal and grey
            // according to the history, and the loading dialog closes.
            if (newProgress == 100) {
                if (view.canGoBack()) {
                    mWebBackIv.setImageResource(findDrawableId("web_back"));
                }else{
                    mWebBackIv.setImageResource(findDrawableId("web_back_grey"));
                }

                if (view.canGoForward()) {
                    mWebForwardIv.setImageResource(findDrawableId("web_forward"));
                }else{
                    mWebForwardIv.setImageResource(findDrawableId("web_forward_grey"));
                }
                cancelLoading();
            }
            super.onProgressChanged(view, newProgress);
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadCallbackBelow = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
        }

        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadCallbackBelow = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_CHOOSER_RESULT_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadCallbackBelow = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_CHOOSER_RESULT_CODE);
        }

        //打开文件选择器
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (mUploadCallbackAboveL != null) {                 // previous callback still pending, so it needs to be cleared
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            mUploadCallbackAboveL = filePathCallback;
            if (Build.VERSION.SDK_INT >= 21) {
                // FileChooserParams builds the intent from the page's accept types. Its result is
                // delivered through onActivityResultAboveL.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
                } catch (ActivityNotFoundException e) {
                    // If cannot find system components that can handle this Intent
                    mUploadCallbackAboveL = null;
                    Toast.makeText(WebManagerCenterActivity.this.getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            return true;
        }
    }

    private void point() {
        // Does nothing until setEventName has supplied a name.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (startTime == 0){
            startTime = System.currentTimeMillis();
        }
        long endTime = System.currentTimeMillis();
        // The payload holds the event name and the start and end times in milliseconds. It is sent
        // only if the bridge exists, and the bridge is created in settingWebview.
        JSONObject object = new JSONObject();
        try {
            object.put("timeConsumeName",eventName);
            object.put("startTime",startTime);
            object.put("endTime",endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mJSbridge==null){
            return;
        }
        try {
            mJSbridge.parsePerformanceData(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    private void getBackForwardUrl(WebView mWebView,boolean backOrForward) {
        try {
            // Works on a snapshot of the history taken before the navigation happens.
            WebBackForwardList backForwardList = mWebView.copyBackForwardList();
            if (backForwardList == null || backForwardList.getSize() == 0) {
                return;
            }
            WebHistoryItem currentItem = null;
            int index = backForwardList.getCurrentIndex();
            // The tracked URL first becomes the current entry, so it is updated even if a later
            // step throws.
            mLoadUrlStr = backForwardList.getItemAtIndex(index).getUrl();
            LogUtils.e(" getBackForwardUrl  loadUrl mLoadUrlStr: "+mLoadUrlStr);
            Log.e("EDF","mLoadUrlStr currentIndex ="+index+" backForwardListSize="+backForwardList.getSize());
            if(backOrForward){
                // A back step from index 1 to the first entry on a service page restores the
                // layout of the start URL and returns without reading the target entry.
                if(1==index && isServicePage&& !TextUtils.isEmpty(mStartLoadUrl)  && mStartLoadUrl.contains("display_mode") ){
                    mLoadUrlStr=mStartLoadUrl;
                    WebViewPositionBean mWebViewPositionBean= AndroidSystemUtils.setDisplayModeValue(mLoadUrlStr);
                    setWebViewPosition(mWebViewPositionBean);
                    return;
                }
                // The caller only gets here after canGoBack or canGoForward, so index - 1 or index
                // + 1 names an existing entry.
                currentItem = backForwardList.getItemAtIndex(index - 1);
            }else{
                currentItem = backForwardList.getItemAtIndex(index + 1);
            }
            if (currentItem != null) {
                String wLoadUrl = currentItem.getUrl();
                mLoadUrlStr = wLoadUrl;
                LogUtils.e(" backOrForwardUrl  loadUrl mLoadUrlStr: "+wLoadUrl);
                // The layout changes only when the target URL carries display_mode, but
                // mLoadUrlStr takes the target URL either way.
                if(wLoadUrl.contains("display_mode")){
                    WebViewPositionBean mWebViewPositionBean= AndroidSystemUtils.setDisplayModeValue(wLoadUrl);
                    setWebViewPosition(mWebViewPositionBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Only the array callback is served here; onActivityResult routes single-Uri callbacks
        // separately.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        // A cancelled or failed pick leaves results null, and that null is what gets delivered to
        // the page.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {   //Intent有值则取得资源路径Uri
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                // A multi-select result fills one slot per ClipData item.
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};//本例只获取一个资源
            }
        }
        // The callback is used once and then cleared, so the next onShowFileChooser starts without
        // a pending callback.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    //提供资源地址
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadCallbackBelow && null == mUploadCallbackAboveL){
                return;
            }
            // Only the single-Uri path uses this value. It is null when no intent came back or the
            // result was not OK.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // When both callbacks are set, the array callback wins and the single-Uri one stays
            // pending.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadCallbackBelow != null) {
                mUploadCallbackBelow.onReceiveValue(result);
                mUploadCallbackBelow = null;
            }
        }

        Log.e("EDF", "Container Activity onActivityResult code = " + requestCode);
        // Each login helper runs on every result, chooser results included, and is dispatched only
        // when the request code matches its own.
        if (GoogleLogin.getInstance() != null && GoogleLogin.getInstance().getRequestCode() == requestCode) {
            GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
        if (FaceBookLogin.getInstance() != null && FaceBookLogin.getInstance().getRequestCode() == requestCode) {
            FaceBookLogin.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
        if (HuaweiLogin.getInstance() != null && HuaweiLogin.getInstance().getRequestCode() == requestCode) {
            HuaweiLogin.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Non-pay pages rebuild on either orientation. Portrait marks the page as a service page,
        // and landscape clears that mark.
        if(newConfig.orientation== Configuration.ORIENTATION_PORTRAIT && !isPayCenter){
            isServicePage=true;
            refreshView();
        }else if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE&& !isPayCenter){
            isServicePage=false;
            refreshView();
        }
    }
    /**
     * 屏幕方向发生变化时调用此方法
     */
    private void refreshView() {
        // Tears the WebView down the same way onDestroy does, but leaves the field set, because
        // initView replaces it.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
        setContentView(findLayoutId("edf_ui_common_webview"));
        Log.e("EDF","onConfigurationChanged mLoadUrlStr="+mLoadUrlStr);
        // The layout is recomputed from the tracked URL, not from the start URL.
        mWebViewPositionBean=AndroidSystemUtils.setDisplayModeValue(mLoadUrlStr);
        // Rebinds every view and listener, reapplies the position, rebuilds the bridge and reloads
        // mLoadUrlStr with params if the device is online.
        initView();
        initData();
    }
}

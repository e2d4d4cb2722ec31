/*
 * JavaScript bridge for the customer-service page shown by ServiceUrlActivity. It is built on
 * JSBridgeBase with the session token, server URL and user id taken from ConstantUtils. Its
 * handlers report an expired token to the JSInterface, close the page on an account switch, or
 * reload the URL passed in the launching Intent. Each handler returns the string that returnString
 * builds from its name.
 */
package com.torrevan.baselib.view.captcha.util;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.view.ServiceUrlActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js交互
 */

public class ServiceJsBridge extends JSBridgeBase {
    private ServiceUrlActivity mActivity;
    private WebView mDWebView;
    //    刷新数据
    private String mLoadUrlStr;
    private String paramsStr;
    private JSInterface mJSInterface;

    public ServiceJsBridge(Activity activity, WebView mWebView, JSInterface jsInterface) {
        // The statics are read once here; values set later through CaptchaLimitingManager are not
        // seen by this instance.
        super(activity, ConstantUtils.USER_TOKEN, ConstantUtils.SERVER_URL, String.valueOf(ConstantUtils.USER_ID), "");
        // The cast throws ClassCastException unless the hosting Activity is a ServiceUrlActivity.
        this.mActivity = (ServiceUrlActivity) activity;
        this.mDWebView = mWebView;
        // The loadUrl and data extras are read once here and reused on every refreshWebView call.
        this.mLoadUrlStr = activity.getIntent().getStringExtra("loadUrl");
        paramsStr = activity.getIntent().getStringExtra("data");
        mJSInterface = jsInterface;
    }

    public String tokenInvalid(String postParam) throws JSONException {
        // postParam must be JSON with a statusCode field: a missing key throws JSONException, and
        // a non-numeric value throws NumberFormatException.
        final JSONObject object = new JSONObject(postParam);
        final String stateStr = object.getString("statusCode");       // token过期的标示
        mJSInterface.updateNoticeView(Integer.parseInt(stateStr));      // 更新界面数据

        return returnString("tokenExpired");
    }

    public String switchAccount() throws JSONException {
        if (mActivity != null) {
            mActivity.finish();
        }
        return returnString("switchAccount");
    }


    public String refreshWebView() throws JSONException {
        if (!TextUtils.isEmpty(mLoadUrlStr)) {
            String loadUrl = mLoadUrlStr;
            // For example, a loadUrl of page and data of a=1 give page?a=1; with an empty loadUrl
            // nothing is loaded, but the name is still returned.
            if (!TextUtils.isEmpty(paramsStr)) {
                loadUrl = mLoadUrlStr + "?" + paramsStr;
            }
            mDWebView.loadUrl(loadUrl);
        }
        return returnString("refreshWebView");
    }


    @Override
    public void bottomButtonCall(String postParam) {

    }

}

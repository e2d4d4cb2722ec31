/*
 * Lazily created singleton that sends the app's HTTP requests through HttpManger. Every POST goes
 * through getUrlMap, urlParamsFormat and toPost. The endpoint path gets a query string of version,
 * a random number and the package name, then BASE_URL_HOST is prepended. An Authorization header
 * comes from Global.USER_TOKEN or from an explicit token. initPayParams and consultPayResult
 * serialise request beans with Gson and use the same POST path. GET requests send the url exactly
 * as given, without host, query parameters or headers.
 */
package com.torrevan.logic.http;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.https.base.HttpManger;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.request.PayConsoleBean;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.pay.PayParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RequestHttp {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static RequestHttp instance = null;
    public static final boolean isDevMode = ConstantUtils.IS_DEBUG;
    private static final String NAME_VALUE_SEPARATOR = "=";
    private static final String PARAMETER_SEPARATOR = "&";

    /**
     * getUrlMap replaces this on every call; callers format the map it returns rather than reading
     * the field later.
     */
    private Map<String, String> urlMap = new HashMap<>();

    public static RequestHttp getInstance() {
        if (instance == null) {
            synchronized (RequestHttp.class) {
                if (instance == null) {
                    instance = new RequestHttp();
                }
            }
        }
        return instance;
    }

    /**
     * post 请求
     */
    public void doHttpActionWithPost(Context context, String url, String params, GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        // Without a token, no Authorization header is sent at all, rather than an empty one.
        if (!TextUtils.isEmpty(Global.USER_TOKEN)) {
            headers.put("Authorization", Global.USER_TOKEN);
        }
        // The URL constants end in "?", so the result reads like
        // "/charge/pay/queryResult?v=1.4.5&r=12345678&p=" followed by the package name.
        toPost(context, url + urlParamsFormat(getUrlMap()), params, headers, callback);
    }


    public void doHttpActionWithPost(Context context, String url, String params, boolean notShowLoading, GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(Global.USER_TOKEN)) {
            headers.put("Authorization", Global.USER_TOKEN);
        }
        toPost(context, url + urlParamsFormat(getUrlMap()), params, headers, notShowLoading, callback);
    }


    /**
     * The given token is used even when it is empty or null, and Global.USER_TOKEN is ignored.
     */
    public void doHttpActionWithPostToken(Context context, String token, String url, String params, GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        toPost(context, url + urlParamsFormat(getUrlMap()), params, headers, callback);
    }

    /**
     * 组装url
     */
    private Map<String, String> getUrlMap() {
        urlMap = new HashMap<>();

        urlMap.put("v", "1.4.5");
        // nextInt(89999999) yields 0 to 89999998, so adding 10000000 gives an eight-digit value
        // from 10000000 to 99999998, new for each request.
        urlMap.put("r", (new Random().nextInt(89999999) + 10000000) + "");
        // While APP_PACKAGE_NAME is still empty, urlParamsFormat drops this pair.
        urlMap.put("p", Global.APP_PACKAGE_NAME);
        return urlMap;
    }

    private String urlParamsFormat(Map<String, String> parameter) {
        StringBuilder url = new StringBuilder();

        // HashMap iteration order is unspecified, so the order of the pairs in the query string is
        // not fixed.
        for (String k : parameter.keySet()) {
            String value = parameter.get(k);

            // Pairs with an empty key or value are skipped; values are appended without URL
            // encoding.
            if (TextUtils.isEmpty(k) || TextUtils.isEmpty(value)) {
                continue;
            }
            // The separator goes only between pairs, so there is no leading "&"; a map of only
            // empty pairs yields "".
            if (url.length() > 0) {
                url.append(PARAMETER_SEPARATOR);
            }
            url.append(k).append(NAME_VALUE_SEPARATOR).append(value);
        }
        LogUtils.d(url.toString());
        return url.toString();
    }


    /**
     * Wraps the bean as preOrderParam of a new PayParams and posts its JSON to INIT_PAY, using the
     * current user token.
     */
    public void initPayParams(Context context, PayParams.PreOrderParamBean payParamBean, GsonCallback<ResultBean<PayInitBean>> callback) {
        String url = URLConstant.INIT_PAY;
        PayParams payParams = new PayParams();
        payParams.preOrderParam = payParamBean;

        Gson gson = new Gson();
        String data = gson.toJson(payParams);

        LogUtils.d("payUrl=" + url + "/   data=" + data);
        doHttpActionWithPost(context, url, data, callback);
    }

    /**
     * 支付结果查询
     */
    public void consultPayResult(Context context, String orderId, GsonCallback<ResultBean<Integer>> callback) {
        // The body is the JSON of a PayConsoleBean that holds only the order id.
        String url = URLConstant.PAY_CONSULT;
        PayConsoleBean bean = new PayConsoleBean();
        bean.setOrderId(orderId);
        Gson gson = new Gson();
        String data = gson.toJson(bean);
        doHttpActionWithPost(context, url, data, callback);
    }

    /**
     * get 请求
     */
    public void doHttpActionWithGet(Context context, String url, GsonCallback callback) {
        // Unlike POST, no BASE_URL_HOST is prepended here, and loading is always suppressed.
        HttpManger.request(context, new Request.Builder()
                .setUrl(url)
                .setContext(context)
                .setRequestType(Request.RequestType.GET)
                .setCallback(callback)
                .setNotShowLoading(true)
                .builder(), callback);
    }

    /**
     * Same as the overload below, except that the loading flag is not set on the builder.
     */
    private void toPost(Context context, String url, String entityString, Map<String, String> headers, GsonCallback callback) {
        HttpManger.request(context, new Request.Builder()
                .setUrl(URLConstant.BASE_URL_HOST + url)
                .setContext(context)
                .setParams(entityString)
                .setHeaders(headers)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .builder(), callback);
    }

    private void toPost(Context context, String url, String entityString, Map<String, String> headers, boolean notShowLoading, GsonCallback callback) {
        HttpManger.request(context, new Request.Builder()
                .setUrl(URLConstant.BASE_URL_HOST + url)
                .setContext(context)
                .setParams(entityString)
                .setHeaders(headers)
                .setNotShowLoading(notShowLoading)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .builder(), callback);
    }

}

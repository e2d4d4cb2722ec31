/*
 * Sends a Request on a background task, parses the reply into the type argument of the callback's
 * interface, and routes it by result code. Success goes to onFinish, and code 0 counts as success
 * only for GET. Codes 6001 and 6002 open a captcha and, once it is solved, resend the same Request
 * with the ticket placed in its common block. Too-many-requests shows a limiting tip whose answer
 * resends. Every resend goes back through request, so each retry meets the same routing again.
 */
package com.torrevan.baselib.https.base;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.torrevan.baselib.data.RequestLimit;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.CaptchaWebUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HttpManger {

    /**
     * Static, so the flag is shared by all requests; it flips each time the limiting view reports
     * STATE_CODE_2.
     */
    private static boolean isHostTimeOut = false;

    /**
     * 发起Http请求，结果按callback的泛型类型解析后回调
     */
    public static <T> void request(final Context context, final Request request,
                                   final GsonCallback<T> callback) {
        // A null context drops the request silently, and the callback is never called.
        if (context == null) {
            return;
        }

        // Resolved before the task starts because the task needs it to parse the reply.
        Type type = getTypeFromInterface(callback);
        LogUtils.e("域名测试： " + request.url);
        RequestTask<T> requestTask = new RequestTask<>(context, type,
                !request.isShowLoading(), new RequestTask.RequestTaskCallBack<T>() {
            @Override
            public void onRequestDone(T result) {
                // Every completed request, including resends, arrives here for routing.
                handleResultState(context, request, result, callback);
            }
        });

        // From HONEYCOMB on, plain execute runs tasks one after another, so an executor is passed
        // to let requests run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestTask.executeOnExecutor(Executors.newCachedThreadPool(),
                    request);
        } else {
            requestTask.execute(request);
        }
    }

    /**
     * The callback's class must directly implement GsonCallback as its first interface with a
     * concrete type argument, e.g. new GsonCallback<Foo>(){...} yields Foo; a raw or indirect
     * implementation makes the cast or the index throw.
     */
    private static <T> Type getTypeFromInterface(GsonCallback<T> callback) {
        ParameterizedType parameterizedType = (ParameterizedType) callback
                .getClass().getGenericInterfaces()[0];
        return parameterizedType.getActualTypeArguments()[0];
    }

    // 处理不同状态下的逻辑
    private static <T> void handleResultState(final Context context,
                                              final Request request, T result, final GsonCallback<T> callback) {
        if (result instanceof ResultBean) {
            ResultBean resultBean = (ResultBean) result;
            Log.i("_SDK", "resultBean  code= " + resultBean.getCode());
            Log.i("_SDK", "resultBean  msg= " + resultBean.getMsg());
            switch (resultBean.getCode()) {
                case HttpUtils.SUCCESS_OK:
                    callback.onFinish(result);
                    break;
                case HttpUtils.TOO_MANY_REQUESTS:
                    //请求被限流
                    setHostRetryRequest(context, request, callback, 1, resultBean.getMsg());
                    break;
                case 6001:
                case 6002:
                    //重试验证
                    retryHttpRequest(context, resultBean.getCode(), request, result, callback);
                    break;
                case 0:
                    //如果是get请求，则可以将结果直接返回，其他则认为是失败
                    if (request.requestType == Request.RequestType.GET) {
                        callback.onFinish(result);
                    } else {
                        callback.onFailure(result);
                    }
                    break;
                // Any code not listed above ends in onFailure.
                default:
                    callback.onFailure(result);
                    break;
            }
        } else {
            // A null result also ends here, because instanceof is false for null.
            callback.onFailure(result);
        }
    }

    /**
     * 重试
     */
    private static <T> void retryHttpRequest(final Context context, int requestCode, final Request request, final T result, final GsonCallback<T> callback) {
        // The listener is stored on the shared CaptchaWebUtils instance, so a later captcha
        // registration replaces it.
        CaptchaWebUtils.getInstance().resultListener(context, requestCode);
        CaptchaWebUtils.getInstance().setCaptchaCallBack(new CaptchaWebUtils.CaptchaCallBack() {
            @Override
            public void resultTicket(RequestLimit requestLimit) {
                if (requestLimit == null) {
                    return;
                }
                // ret must be numeric, because parseInt throws otherwise and nothing here catches
                // it; values other than 0 and 2 leave the callback uncalled.
                switch (Integer.parseInt(requestLimit.ret)) {
                    case 0:
                        // Example: params {"common":{...}} become
                        // {"common":{...,"requestLimit":{"randstr":r,"ticket":t}}}; params without
                        // a common object throw, and the request is not resent.
                        String requestParams = request.params;
                        try {
                            JSONObject requestLimitJson = new JSONObject();
                            requestLimitJson.put("randstr", requestLimit.randstr);
                            requestLimitJson.put("ticket", requestLimit.ticket);
                            JSONObject jsonObject = new JSONObject(requestParams);
                            JSONObject common = jsonObject.getJSONObject("common");
                            common.put("requestLimit", requestLimitJson);

                            jsonObject.put("common", common);
                            // The same Request object is changed, so the resend carries the
                            // ticket.
                            request.params = jsonObject.toString();
                            //重新进行http请求
                            HttpManger.request(context, request, callback);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The shared listener is cleared once the ticket is used, whether or not
                        // the resend could be built.
                        if (null != CaptchaWebUtils.getInstance().getCaptchaCallBack()) {
                            CaptchaWebUtils.getInstance().setCaptchaCallBackNull();
                        }
                        break;
                    case 2:
                        //用户取消了验证
                        LogUtils.d("user cancel captcha");
                        // The original error result goes back as the failure.
                        callback.onFailure(result);
                        break;
                }
            }
        });
    }

    /**
     * 限制域名重试
     */
    private static <T> void setHostRetryRequest(final Context context, final Request request, final GsonCallback<T> callback, int type, String resultMessage) {
        // handleResultState always passes 1 as type.
        CaptchaLimitingManager.getInstance().showLimitingTipsView(context, resultMessage, type, false);
        CaptchaLimitingManager.getInstance().setCallHttpRequest(new CaptchaLimitingManager.CallHttpRequest() {
            @Override
            public void result(int result) {
                // STATE_CODE_1 resends as is, and STATE_CODE_2 flips isHostTimeOut first; every
                // reported value leads to a resend.
                switch (result) {
                    case ConstantUtils.STATE_CODE_1:
                        break;
                    case ConstantUtils.STATE_CODE_2:
                        //切换域名标记
                        isHostTimeOut = !isHostTimeOut;
                }
                //重新进行http请求
                HttpManger.request(context, request, callback);
            }
        });
    }

}

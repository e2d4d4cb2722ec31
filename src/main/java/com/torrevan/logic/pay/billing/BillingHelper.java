/*
 * Adapts Google Play Billing to the shared purchase interface. It reports support by whether the
 * billing library class can be loaded and sets up the billing singleton. On each payment it asks
 * the server for a pre-order, then hands the returned order id and store SKU to BillingManger.
 * initPurchase must run before startPurchaseFlow, since the singleton's client and thread pool are
 * only created in init, and failures here are reported through the caller's listener.
 */
package com.torrevan.logic.pay.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.logic.http.RequestHttp;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.PreOrderResponse;

/**
 * @Describe google Billing 支付适配
 */
public class BillingHelper extends PurchaseBase {

    private static final String GOOGLE = "GOOGLE";

    @Override
    public void registCurrentPurchase() {
        getRegisterCache().add(this);
    }

    @Override
    public boolean isCurrentPurchaseSupport() {
        boolean isGoogle = false;
        try {
            // Class.forName throws when the billing library is not on the classpath, so reaching
            // the next line means Google billing can be used.
            Class<?> clazz = Class.forName("com.android.billingclient.api.BillingClient");
            if (clazz != null) {
                isGoogle = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return isGoogle;
    }

    @Override
    public void initPurchase(Activity mActivity) {
        // google 相关初始化
        BillingManger.getInstance().init(mActivity);
        // 查询未处理的订单
        BillingManger.getInstance().startQuery();
    }

    @Override
    public void startPurchaseFlow(Activity mActivity, PayParams.PreOrderParamBean payParams, PayManager.PayCallBackListener listener) {
        // Queries again for purchases the store still holds unconsumed, alongside the new order.
        BillingManger.getInstance().startQuery();
        RequestHttp.getInstance().doHttpActionWithPost(mActivity, URLConstant.PAY_PREORDER, new Gson().toJson(payParams), true, new GsonCallback<ResultBean<PreOrderResponse>>() {

            @Override
            public void onFinish(ResultBean<PreOrderResponse> resultBean) {
                // Three failure exits: no response gives GOOGLEFAILEDCODE, while missing data or
                // missing Google info passes the server's own code and message on.
                if (resultBean == null) {
                    listener.onPayListener(PayManager.GOOGLEFAILEDCODE, "preOrder response is empty");
                    return;
                }
                if (resultBean.getData() == null) {
                    listener.onPayListener(resultBean.getCode(), resultBean.getMsg());
                    return;
                }

                // 服务器返回的订单号
                PreOrderResponse data = resultBean.getData();
                String orderId = data.orderId;
                PreOrderResponse.GooglePlayInfo googlePlayInfo = data.googlePlayInfo;
                if (googlePlayInfo == null) {
                    listener.onPayListener(resultBean.getCode(), resultBean.getMsg());
                    return;
                }
                String googleSku = googlePlayInfo.payAppId;
                // The server decides the product kind: subscribe true maps to SUBS, and anything
                // else to a one-time INAPP item.
                String type = googlePlayInfo.subscribe ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
                BillingManger.getInstance().startPurchaseFlow(orderId, googleSku, type, payParams, resultBean);
            }

            @Override
            public void onFailure(ResultBean<PreOrderResponse> resultBean) {
                listener.onPayListener(PayManager.GOOGLEFAILEDCODE, resultBean.getMsg());
            }
        });
    }

}

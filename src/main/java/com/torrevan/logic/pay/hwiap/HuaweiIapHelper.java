/*
 * Plugs Huawei in-app payment into the PurchaseBase scheme. It registers itself in the shared list
 * and reports support by whether the Huawei IAP class is on the classpath. It starts a purchase by
 * requesting a pre-order from the server. A usable pre-order stores the order id, fee point,
 * public key and product id in MMKV for HuaweiIAP to read, then hands off to its envCheck.
 */
package com.torrevan.logic.pay.hwiap;

import android.app.Activity;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.logic.http.RequestHttp;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.PreOrderResponse;
import com.torrevan.logic.pay.billing.PurchaseBase;
import com.tencent.mmkv.MMKV;

public class HuaweiIapHelper extends PurchaseBase {
    @Override
    public void registCurrentPurchase() {
        // The shared list is an ArrayList, so each call adds another entry for the same object.
        getRegisterCache().add(this);
    }

    @Override
    public boolean isCurrentPurchaseSupport() {
        boolean huaweiBilling = false;
        try {
            // Class.forName throws rather than returning null, so the result is true exactly when
            // the class can be loaded.
            Class<?> aClass = Class.forName("com.huawei.hms.iap.Iap");
            if (aClass != null) {
                huaweiBilling = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return huaweiBilling;
    }

    @Override
    public void initPurchase(Activity activity) {
        HuaweiIAP.getInstance().init(activity);
    }

    @Override
    public void startPurchaseFlow(final Activity activity, final PayParams.PreOrderParamBean payParams, final PayManager.PayCallBackListener listener) {
        RequestHttp.getInstance().doHttpActionWithPost(activity, URLConstant.PAY_PREORDER, new Gson().toJson(payParams), true, new GsonCallback<ResultBean<PreOrderResponse>>() {
            @Override
            public void onFinish(ResultBean<PreOrderResponse> bean) {
                // 1006 signals no response. A response without data, or without Huawei pay info,
                // passes on the server's code and message.
                if (bean == null) {
                    listener.onPayListener(1006, null);
                    return;
                }
                if (bean.getData() == null) {
                    listener.onPayListener(bean.getCode(), bean.getMsg());
                    return;
                }
                PreOrderResponse data = bean.getData();
                String orderId = data.orderId;
                PreOrderResponse.HuaweiPayInfo huaweiPayInfo = data.huaweiPayInfo;
                if (huaweiPayInfo == null) {
                    listener.onPayListener(bean.getCode(), bean.getMsg());
                    return;
                }
                int feepointId = huaweiPayInfo.feePointId;
                String publicKey = huaweiPayInfo.publicKey;
                MMKV mmkv = MMKV.defaultMMKV();
                // The order id keys the fee point taken from the request params, not the one in
                // the response.
                mmkv.encode(orderId, payParams.feepointId);
                mmkv.encode("HUAWEI_BILLING_KEY", publicKey);
                mmkv.encode("HUAWEI_BILLING_CURRENT_PAYLOAD", orderId);
                String payAppId = huaweiPayInfo.payAppId;
                mmkv.encode("HUAWEI_BILLING_CURRENT_SKU", payAppId);
                HuaweiIAP.getInstance().envCheck(activity, orderId, payAppId);
            }

            @Override
            public void onFailure(ResultBean<PreOrderResponse> bean) {
                listener.onPayListener(1006, bean.getMsg());
            }
        });
    }


}

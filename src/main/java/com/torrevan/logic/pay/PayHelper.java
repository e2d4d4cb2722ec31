/*
 * Starts a payment and checks its result. setBasePayParams copies the pre-order into
 * ConstantUtils.payParams for later purchase events, then initPayParams asks the server how to
 * pay. The response either opens an H5 payment page through PayManager, or picks a registered
 * PurchaseBase (slot 0 Google billing, slot 1 Huawei IAP, filled by initMainPurchaseInLocal) to
 * run the native flow. Every failure reports to the PayCallBackListener. consultPayResult
 * separately queries an order URL and forwards the returned state to PayManager.
 */
package com.torrevan.logic.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.http.RequestHttp;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.billing.BillingHelper;
import com.torrevan.logic.pay.billing.PurchaseBase;
import com.torrevan.logic.pay.hwiap.HuaweiIapHelper;

import java.util.ArrayList;
import java.util.List;

public class PayHelper {


    /**
     * Codes compared with the payType returned by the pay-init request.
     */
    public static final int GOOGLEPAY = 4;
    public static final int HUAWEIIAP = 5;

    /**
     * 初始化相关参数 - 再去选择相应的第三方支付通道进行调用
     */
    public static void goInitPay(Activity context, PayParams.PreOrderParamBean preOrderParamBean, PayManager.PayCallBackListener payCallBackListener) {

        // Set before the request so the event logged when the web page reports payment describes
        // this order.
        setBasePayParams(preOrderParamBean);
        RequestHttp.getInstance().initPayParams(context, preOrderParamBean, new GsonCallback<ResultBean<PayInitBean>>() {
            @Override
            public void onFinish(ResultBean<PayInitBean> resultBean) {
                // A null result is reported with GOOGLEFAILEDCODE and a fixed message.
                if (resultBean == null) {
                    payCallBackListener.onPayListener(PayManager.GOOGLEFAILEDCODE, "get Pay Init Params Failed");
                    return;
                }
                PayInitBean initBean = resultBean.getData();
                if (initBean == null) {
                    payCallBackListener.onPayListener(resultBean.getCode(), resultBean.getMsg());
                    return;
                }
                //走H5 网页支付
                if (initBean.paymentTermsSwitch) {

                    if (TextUtils.isEmpty(initBean.domainUrl)) {
                        payCallBackListener.onPayListener(resultBean.getCode(), resultBean.getMsg());
                        return;
                    }
                    URLConstant.PAY_REFERER = resultBean.getData().domainUrl;
                    PayManager.getInstance().turnToPay(initBean.h5Url, context);

                } else {
                    // The registry is filled on the first native payment and reused afterwards.
                    if (PurchaseBase.getRegisterCache().size() == 0)
                        initMainPurchaseInLocal(context);
                    Global.CURRENTPAYTYPE = initBean.payType;

                    PurchaseBase purchaseBase = null;
                    // payType 4 takes slot 0 and 5 takes slot 1; any other value falls back to
                    // slot 0, e.g. payType 7 uses the Google entry.
                    if (GOOGLEPAY == initBean.payType) {
                        purchaseBase = PurchaseBase.getRegisterCache().get(0);
                    } else if (HUAWEIIAP == initBean.payType) {
                        purchaseBase = PurchaseBase.getRegisterCache().get(1);
                    } else {
                        purchaseBase = PurchaseBase.getRegisterCache().get(0);
                    }

                    // A null slot means no helper was registered there.
                    if (purchaseBase == null) {
                        payCallBackListener.onPayListener(PayManager.GOOGLEFAILEDCODE, "unknown pay type ,consult Server Developer to Config");
                        return;
                    }
                    purchaseBase.startPurchaseFlow(context, preOrderParamBean, payCallBackListener);
                }
            }

            @Override
            public void onFailure(ResultBean resultBean) {
                if (resultBean == null) {
                    payCallBackListener.onPayListener(PayManager.GOOGLEFAILEDCODE, "get Pay Init Params Failed");
                    return;
                }
                int code = resultBean.getCode();
                if (3002 == code) {
                    payCallBackListener.onPayListener(code, resultBean.getMsg());
                    return;
                }
                PayInitBean bean = (PayInitBean) resultBean.getData();
                if (bean == null || bean.antiAddictInfo == null) {
                    payCallBackListener.onPayListener(resultBean.getCode(), resultBean.getMsg());
                    return;
                }
                int monthMoney = Integer.parseInt(bean.antiAddictInfo.monthMoney);
                payCallBackListener.onPayListener(resultBean.getCode(), resultBean.getMsg());
            }
        });
    }

    /**
     * Adds BillingHelper before HuaweiIapHelper. Each helper is registered only when it reports
     * support, but initPurchase runs on both either way.
     */
    public static void initMainPurchaseInLocal(Activity context) {
        List<PurchaseBase> purchaseBases = new ArrayList<>();
        purchaseBases.add(new BillingHelper());
        purchaseBases.add(new HuaweiIapHelper());

        for (PurchaseBase purchase : purchaseBases) {
            if (purchase.isCurrentPurchaseSupport()) {
                purchase.registCurrentPurchase();
            }
            purchase.initPurchase(context);
        }
    }

    /**
     * An empty URL is ignored. Only code 200 forwards its data as the pay state, and request
     * failures are silently dropped.
     */
    public static void consultPayResult(Context context, String queryOrderUrl) {
        if (TextUtils.isEmpty(queryOrderUrl)) return;

        RequestHttp.getInstance().consultPayResult(context, queryOrderUrl, new GsonCallback<ResultBean<Integer>>() {
            @Override
            public void onFinish(ResultBean<Integer> resultBean) {

                if (resultBean.getCode() == 200) {
                    int data = resultBean.getData();
                    PayManager.getInstance().payCallbackHandler(context, data, resultBean.getMsg());
                }
            }

            @Override
            public void onFailure(ResultBean resultBean) {

            }
        });
    }


    /**
     * Builds a new bean on each call, replacing the previous global, so payParams always reflect
     * the latest order started.
     */
    public static void setBasePayParams(PayParams.PreOrderParamBean preOrderParamBean) {
        ParamOrderBean bean = new ParamOrderBean();
        bean.setAmountType(preOrderParamBean.amountType);
        bean.setClientStatus(preOrderParamBean.clientStatus);
        bean.setClientType(preOrderParamBean.clientType);
        bean.setCpExtendParam(preOrderParamBean.cpExtendParam);
        bean.setCpOrderId(preOrderParamBean.cpOrderId);
        bean.setCurrencyLimit(preOrderParamBean.currencyLimit);
        bean.setGoodDesc(preOrderParamBean.goodDesc);
        bean.setGoodId(preOrderParamBean.goodId);
        bean.setGoodName(preOrderParamBean.goodName);
        bean.setMoney(preOrderParamBean.money);
        bean.setNetwork(preOrderParamBean.network);
        bean.setPhoneModel(preOrderParamBean.phoneModel);
        bean.setRoleId(preOrderParamBean.roleId);
        bean.setRoleLevel(preOrderParamBean.roleLevel);
        bean.setRoleName(preOrderParamBean.roleName);
        bean.setRolePower(preOrderParamBean.rolePower);
        bean.setRoleVip(preOrderParamBean.roleVip);
        bean.setServerId(preOrderParamBean.serverId);
        bean.setServerName(preOrderParamBean.serverName);
        bean.setUserId(preOrderParamBean.userId);
        bean.setBaseCurrencyPrice(preOrderParamBean.baseCurrencyPrice);

        ConstantUtils.payParams = bean;
    }

}

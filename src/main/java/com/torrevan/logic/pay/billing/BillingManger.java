/*
 * Drives Google Play purchases from launch to consumption and reporting. startPurchaseFlow
 * connects, loads the SKU details and launches the store screen, tagging the purchase with the
 * server order id. Results come back through onPurchasesUpdated, and startQuery fetches unfinished
 * INAPP and SUBS purchases through the same handler. That handler checks each signature,
 * acknowledges, restores pay parameters from MMKV or the last pre-order, builds a JSON report,
 * hands it to BillingOrderReport and consumes the purchase once that reports back. Static
 * payParams and orderResult, plus mSkuDetails and OrderId, are shared by these callbacks, and init
 * must be called before anything else.
 */
package com.torrevan.logic.pay.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.torrevan.baselib.https.bean.ResultBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.OrderReportParams;
import com.torrevan.logic.pay.PayHelper;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.PreOrderResponse;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManger implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManger";

    /**
     * Per-SKU states kept by BillingOrderReport: CREATE when a flow is launched, FINISH once
     * consumed or at once for subscriptions; a FINISH SKU is neither consumed nor queued here.
     */
    private static final int ORDER_STATE_CREATE = 0;
    private static final int ORDER_STATE_FINISH = 2;
    /**
     * Set by the latest startPurchaseFlow call and read later by purchase callbacks to persist
     * order data and find the signing key; null until a flow has been started in this process.
     */
    private static PayParams.PreOrderParamBean payParams;
    private static ResultBean<PreOrderResponse> orderResult;
    private BillingClient billingClient;
    private Activity mActivity;
    private ExecutorService executorService;
    /**
     * Keeps per-SKU states and the loop of pending reports; created in init.
     */
    private BillingOrderReport orderReport;
    /**
     * Shared by all callbacks, so the most recent SKU details and account id win; consumeAsync
     * uses them for the price and order id it reports.
     */
    private SkuDetails mSkuDetails;
    private String OrderId;

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class Billing {
        static BillingManger INSTANCE = new BillingManger();
    }

    public static BillingManger getInstance() {
        return Billing.INSTANCE;
    }

    private BillingManger() {
    }

    /**
     * Must run before any other method: it creates the client, the report store and the
     * five-thread pool that runs work after each connection. Pending purchases are enabled, and
     * this object receives every purchase update.
     */
    public void init(Activity mActivity) {
        this.mActivity = mActivity;
        orderReport = new BillingOrderReport();
        billingClient = BillingClient.newBuilder(this.mActivity).enablePendingPurchases().setListener(this).build();
        executorService = Executors.newFixedThreadPool(5);
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * 开启查询
     */
    public void startQuery() {
        // Each call opens a new connection attempt, and the queries run only if setup succeeds.
        startConnection(new Runnable() {
            @Override
            public void run() {
                // 查询未处理的订单
                queryUnHandleWithType(BillingClient.SkuType.INAPP);

                // Subscriptions are queried only when the Play Store reports the subscription
                // feature as supported.
                if (!isSupportSubs()) return;
                // 查询未处理的订阅
                queryUnHandleWithType(BillingClient.SkuType.SUBS);
            }
        });
    }

    /**
     * 是否支持订阅
     *
     * @return 是否支持
     */
    private boolean isSupportSubs() {
        return billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 查询已订阅或者内购的订单
     *
     * @param type
     */
    private void queryUnHandleWithType(String type) {
        // Results with any code other than OK are dropped without notice; otherwise the list goes
        // through the same handling as fresh purchases.
        billingClient.queryPurchasesAsync(type, new PurchasesResponseListener() {

            // 用户上次已经购买的主体列表
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                // 查询成功 逐一处理
                handleQueryPurchaseResponse(list);
            }
        });
    }

    /**
     * 处理查询数据
     *
     * @param list
     */
    private void handleQueryPurchaseResponse(List<Purchase> list) {
        // Both callers pass the list straight from the billing library; onPurchasesUpdated filters
        // out a null list before calling.
        if (list.isEmpty()) {
            // 未查询到数据
            return;
        }

        for (Purchase purchase : list) {
            // 安全性检查
            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                LogUtils.i("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                // Returning here leaves the whole method, so purchases after this one in the list
                // are not handled in this call.
                return;
            }
            // 开始处理订单
            handlePurchase(purchase);
            // Only the first SKU of a purchase is compared with the details below.
            String sku = purchase.getSkus().get(0);

            // The lookup always uses the INAPP type; a failed or empty lookup ends processing for
            // this purchase after it has already been acknowledged.
            querySkuDetailData(SkuDetailsParams.newBuilder().setSkusList(purchase.getSkus()).setType(BillingClient.SkuType.INAPP).build(), new QuerySkuDetailCallBack() {
                @Override
                public void onQueryCallBack(List<SkuDetails> result) {
                    if (null == result || result.size() == 0)
                        return;
                    for (SkuDetails skuDetails : result) {
                        mSkuDetails = skuDetails;
                        OrderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                        String productId = purchase.getSkus().get(0);
                        String string = MMKV.defaultMMKV().decodeString("PAY_PARAMS"
                                , null);
                        PayParams.PreOrderParamBean preOrderParamBean = new Gson().fromJson(string, new TypeToken<PayParams.PreOrderParamBean>() {
                        }.getType());
                        // Three sources for pay parameters: a saved PAY_PARAMS copy is applied
                        // through PayHelper; failing that, the parameters of a flow started in
                        // this process are saved to MMKV together with the key, order id and SKU;
                        // with neither, ConstantUtils.payParams is reset to an empty bean.
                        if (preOrderParamBean == null) {
                            if (payParams == null) {
                                ConstantUtils.payParams = new ParamOrderBean();
                            } else {
                                // startPurchaseFlow stores payParams and orderResult together, and
                                // BillingHelper calls it only after checking that googlePlayInfo
                                // is present.
                                PreOrderResponse.GooglePlayInfo googlePlayInfo = orderResult.getData().googlePlayInfo;
                                String publicKey = googlePlayInfo.publicKey;
                                MMKV mmkv = MMKV.defaultMMKV();
                                mmkv.encode(OrderId, payParams.feepoint);
                                mmkv.encode("GOOGLE_BILLING_KEY", publicKey);
                                mmkv.encode("GOOGLE_BILLING_CURRENT_PAYLOAD", OrderId);
                                mmkv.encode("GOOGLE_BILLING_CURRENT_SKU", googlePlayInfo.payAppId);
                                // Transient fields such as amountType and roleLevel are not part
                                // of this JSON, so a later reload leaves them unset.
                                mmkv.encode("PAY_PARAMS", new Gson().toJson(payParams));
                                Log.d("BillingManger", "onQueryCallBack: PAY_PARAMS===" + new Gson().toJson(payParams));
                            }
                        } else {
                            PayHelper.setBasePayParams(preOrderParamBean);
                        }
                        String report = createReportCache(purchase, OrderId);
                        // A report enters the loop only when the SKU matches these details and
                        // neither the stored SKU state nor the purchase state equals
                        // ORDER_STATE_FINISH.
                        if (sku.equalsIgnoreCase(mSkuDetails.getSku())) {
                            int stateBySku = orderReport.getStateBySku(sku);
                            if (stateBySku != ORDER_STATE_FINISH && purchase.getPurchaseState() != ORDER_STATE_FINISH)
                                orderReport.addReport2Loop(report);
                        }
                        // Consumption runs through BillingOrderReport; each non-empty report it
                        // passes back is consumed by consumeAsync, whatever the state value.
                        orderReport.normalConsume(mActivity, new ConsumeListener() {
                            @Override
                            public void consumeState(int state, String report) {
                                if (!TextUtils.isEmpty(report))
                                    consumeAsync(report);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Consumes the purchase named in a report. SKU and token are parsed from the report, and a SKU
     * already at FINISH is skipped. On success the SKU is marked FINISH, the report leaves the
     * loop, buyReport runs with the last SKU price, the pay callback gets code 2 and the saved
     * PAY_PARAMS is cleared; any non-OK result changes nothing.
     */
    private void consumeAsync(String report) {
        final String sku = getReportSku(report);
        int stateBySku = orderReport.getStateBySku(sku);
        if (stateBySku == ORDER_STATE_FINISH) {
            return;
        }
        // 通过Report获取对应 Sku的支付Token
        String purchaseToken = getReportPurchaseToken(report);

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 处理消耗掉的商品的状态
                    orderReport.saveSkuState(sku, ORDER_STATE_FINISH);
                    orderReport.removeFromLoop(report);
                    // 上报购买数据
                    buyReport(OrderId, getCurrentPrice(mSkuDetails));
                    PayManager.getInstance().payCallbackHandler(mActivity, 2, GetResUtils.getString(mActivity, "pay_result_paySuccess"));
                    // Removing PAY_PARAMS stops the next query from reusing this order's
                    // parameters.
                    if (!TextUtils.isEmpty(MMKV.defaultMMKV().decodeString("PAY_PARAMS"))) {
                        MMKV.defaultMMKV().remove("PAY_PARAMS");
                    }
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    private void consumeAsyncII(String purchaseToken) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PayManager.getInstance().payCallbackHandler(mActivity, 2, GetResUtils.getString(mActivity, "pay_result_paySuccess"));
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 从上报数据中解析商品 sku
     *
     * @param report
     */
    private String getReportSku(String report) {
        // Unwraps three levels: the report's googleReceipt, its receipt string, then the store's
        // original purchase JSON, where productId is read. Any parse error returns null, including
        // a missing googleReceipt, whose empty string fails to parse; a missing productId gives an
        // empty string.
        String sku = null;
        try {
            JSONObject jsonObject = new JSONObject(report);
            String googleReceipt = jsonObject.optString("googleReceipt");
            JSONObject jsonObject1 = new JSONObject(googleReceipt);
            String receipt = jsonObject1.optString("receipt");
            // 去掉转义符 否则 json解析不了
            receipt = receipt.replaceAll("\\\\", "");

            // After stripping, a receipt such as {\"productId\":\"x\"} becomes {"productId":"x"}
            // and parses as an object.
            JSONObject jsonObject2 = new JSONObject(receipt);
            sku = jsonObject2.optString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sku;
    }

    /**
     * 从本地上次未完结的订单上报数据中解析
     *
     * @return 上报数据中的PurchaseToken
     */
    private String getReportPurchaseToken(String report) {
        LogUtils.e("getReportPurchaseToken  Report Data  ==== " + report);
        // Same unwrapping as getReportSku, reading purchaseToken instead; null on a parse error,
        // an empty string when the field is absent.
        String purchaseToken = null;
        try {
            JSONObject jsonObject = new JSONObject(report);
            String googleReceipt = jsonObject.optString("googleReceipt");
            JSONObject jsonObject1 = new JSONObject(googleReceipt);
            String receipt = jsonObject1.optString("receipt");
            // 去掉转义符 否则 json解析不了
            receipt = receipt.replaceAll("\\\\", "");

            JSONObject jsonObject2 = new JSONObject(receipt);
            purchaseToken = jsonObject2.optString("purchaseToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return purchaseToken;
    }

    /**
     * 确认已成功购买的订单
     *
     * @param purchase
     */
    private void handlePurchase(Purchase purchase) {
        LogUtils.d("Got a verified purchase: " + purchase);

        AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                LogUtils.d("onAcknowledgePurchaseResponse = " + billingResult.getResponseCode());
            }
        };
        // Acknowledges only purchases in the PURCHASED state that are not yet acknowledged; the
        // result is only logged, and pending purchases are left as they are.
        if (purchase.getPurchaseState() == BillingClient.PurchaseState.PURCHASED) {
            // 确认回调
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
            }
        }
    }

    /**
     * 验证签名
     * @param signedData
     * @param signature
     * @return
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // The key comes first from MMKV, saved by an earlier purchase callback, then from the
        // latest pre-order reply. With no key the purchase is rejected, and a key containing the
        // placeholder marker throws instead.
        String googleKey = MMKV.defaultMMKV().decodeString("GOOGLE_BILLING_KEY");
        if (TextUtils.isEmpty(googleKey) && orderResult != null && orderResult.getData() != null
                && orderResult.getData().googlePlayInfo != null) {
            googleKey = orderResult.getData().googlePlayInfo.publicKey;
        }
        LogUtils.e(googleKey);
        if (TextUtils.isEmpty(googleKey)) {
            LogUtils.e("No billing public key available to validate the purchase");
            return false;
        }
        if (googleKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException(
                    "Please update your app's public key at: "
                            + "BASE_64_ENCODED_PUBLIC_KEY");
        }

        try {
            // An IOException from the check is treated as an invalid signature.
            return Security.verifyPurchase(googleKey, signedData, signature);
        } catch (IOException e) {
            LogUtils.e("Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // OK with a list hands purchases to the shared handler, while OK with a null list falls to
        // the last branch and is reported as an unknown code. User cancel and other codes both
        // report GOOGLEFAILEDCODE with different messages.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // 查询支付完成订单表
            handleQueryPurchaseResponse(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            LogUtils.i("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            PayManager.getInstance().payCallbackHandler(mActivity, PayManager.GOOGLEFAILEDCODE, "user cancelled the purchase flow");
        } else {
            // Handle any other error codes.
            LogUtils.w("onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            PayManager.getInstance().payCallbackHandler(mActivity, PayManager.GOOGLEFAILEDCODE, "google billing unknown resultCode:" + billingResult.getResponseCode());
        }
    }

    /**
     * 拉起支付
     *
     * @param skuId
     * @param billingType
     */
    public void startPurchaseFlow(String orderId, String skuId, String billingType, PayParams.PreOrderParamBean payParams, ResultBean<PreOrderResponse> orderResult) {
        // Stored before the SKU check, so later purchase callbacks see these values even when an
        // empty skuId makes this return without any callback to the listener.
        BillingManger.payParams = payParams;
        BillingManger.orderResult = orderResult;
        if (TextUtils.isEmpty(skuId)) {
            return;
        }
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        // SkuType.INAPP为内购  SkuType.SUBS 为订阅模式
        final SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(billingType).build();
        startConnection(new Runnable() {
            @Override
            public void run() {

                querySkuDetailData(skuDetailsParams, new QuerySkuDetailCallBack() {

                    @Override
                    public void onQueryCallBack(List<SkuDetails> result) {
                        if (null == result || result.size() == 0) {
                            LogUtils.e(" querySkuDetailData SKU \u5217\u8868\u4e3a\u7a7a");
                            PayManager.getInstance().payCallbackHandler(mActivity, PayManager.GOOGLEFAILEDCODE, "SKU \u5217\u8868\u4e3a\u7a7a");
                            return;
                        }
                        for (SkuDetails skuDetails : result) {
                            // 获取到商品后 进行支付
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(orderId).build();
                            LogUtils.e(" Purchase billing SKU " + billingFlowParams.toString());
                            mSkuDetails = skuDetails;
                            // 保存 sku 状态 订阅直接标记为完成
                            if (BillingClient.SkuType.SUBS.equalsIgnoreCase(billingType)) {
                                // Subscriptions are marked FINISH at once, so consumeAsync and the
                                // report loop skip them; INAPP items start as CREATE.
                                orderReport.saveSkuState(skuId, ORDER_STATE_FINISH);
                            } else {
                                orderReport.saveSkuState(skuId, ORDER_STATE_CREATE);
                            }

                            // A launch failure reports GOOGLEFAILEDCODE and stops the loop;
                            // success is reported later through onPurchasesUpdated.
                            BillingResult billingResult = billingClient.launchBillingFlow(mActivity, billingFlowParams);
                            // 拉起支付失败
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                PayManager.getInstance().payCallbackHandler(mActivity, PayManager.GOOGLEFAILEDCODE, "google \u62c9\u8d77\u652f\u4ed8\u5931\u8d25");
                                break;
                            }
                        }
                    }
                });

            }
        });
    }

    private void querySkuDetailData(SkuDetailsParams skuDetailsParams, final QuerySkuDetailCallBack querySkuDetailCallBack) {
        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // The callback gets null for a missing result, a missing list or any non-OK code,
                // so callers only need to check for null or empty.
                if (billingResult == null || list == null) {
                    querySkuDetailCallBack.onQueryCallBack(null);
                } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    querySkuDetailCallBack.onQueryCallBack(null);
                } else {
                    querySkuDetailCallBack.onQueryCallBack(list);
                }
            }
        });
    }

    /**
     * 开启链接客户端
     *
     * @param runnable 结束后开启查询
     */
    private void startConnection(final Runnable runnable) {
        // Work runs on the thread pool only after an OK setup; failed setups and later disconnects
        // are ignored, so the runnable is simply dropped.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (null == billingResult) return;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    executorService.execute(runnable);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    /**
     * 获取当前商品价格
     *
     * @param skuDetails
     * @return
     */
    public double getCurrentPrice(SkuDetails skuDetails) {
        // Converts the store's micro-units to currency units; for example, 4990000 micros gives
        // 4.99, and null details give 0.
        return skuDetails != null ? skuDetails.getPriceAmountMicros() / 1000000d : 0d;
    }

    /**
     * 查询结果回调
     */
    interface QuerySkuDetailCallBack {
        void onQueryCallBack(List<SkuDetails> result);
    }

    /**
     * 消耗品Listener 回调
     */
    public interface ConsumeListener {
        void consumeState(int state, String report);
    }

    /**
     * Builds the JSON report that consumeAsync later parses. The order id comes from the saved
     * payload, or the token argument when none is saved. feepointId is read as an int under the
     * token key, price and currency come from mSkuDetails, and the purchase's original JSON is the
     * receipt. Currency and price are also copied into ConstantUtils.payParams for buyReport, and
     * null is returned when no SKU details are known.
     */
    private String createReportCache(Purchase purchase, String token) {
        OrderReportParams orderReportParams = new OrderReportParams();
        orderReportParams.orderId = MMKV.defaultMMKV().decodeString("GOOGLE_BILLING_CURRENT_PAYLOAD", token);
        orderReportParams.feepointId = MMKV.defaultMMKV().decodeInt(token);
        GoogleReceipt receipt = new GoogleReceipt();
        if (mSkuDetails == null) return null;
        ConstantUtils.payParams.setAmountType(mSkuDetails.getPriceCurrencyCode());
        ConstantUtils.payParams.setMoney(getCurrentPrice(mSkuDetails));
        receipt.setCurrency(mSkuDetails.getPriceCurrencyCode());
        receipt.setMoneyActual(getCurrentPrice(mSkuDetails));
        receipt.setReceipt(purchase.getOriginalJson());
        orderReportParams.googleReceipt = receipt;
        orderReportParams.feepoint = purchase.getSkus().get(0);
        String reportCache = new Gson().toJson(orderReportParams);
        LogUtils.e("createReportCache  Report Data  ==== " + reportCache);
        return reportCache;
    }

    /**
     * 物品购买报告
     */
    public void buyReport(String orderId, double money) {
        // Sends an analytics event through Point, built from ConstantUtils.payParams and the given
        // order id; nothing is sent when those parameters are null.
        if (ConstantUtils.payParams != null) {
            ActionData actionData = new ActionData("EV-Zf", String.valueOf(ConstantUtils.payParams.getUserId()), ConstantUtils.payParams.getRoleId(), ConstantUtils.payParams.getRoleName(), ConstantUtils.payParams.getServerId(), ConstantUtils.payParams.getServerName(), orderId, ConstantUtils.payParams.getBaseCurrencyPrice(), ConstantUtils.payParams.getCpOrderId(), ConstantUtils.payParams.getRolePower(), ConstantUtils.payParams.getAmountType(), ConstantUtils.payParams.getRoleVip(), ConstantUtils.payParams.getGoodId(), ConstantUtils.payParams.getRoleLevel());
            Point.doPoint(mActivity, actionData);
        }
    }
}

/*
 * Holds Huawei in-app payment state as a lazily created singleton and turns server-verified
 * receipts into pay results. init must run first, because it sets the activity and the
 * BillingOrderReport that consumePurchase and buyReport use. consumePurchase asks the report store
 * to post all pending reports. For each non-empty report it hears back, it drops that report from
 * the pending set, sends an analytics point and tells PayManager the payment succeeded.
 * createReportCache builds the JSON to post, reading the order id from the
 * HUAWEI_BILLING_CURRENT_PAYLOAD entry that HuaweiIapHelper writes.
 */
package com.torrevan.logic.pay.hwiap;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.OrderReportParams;
import com.torrevan.logic.pay.billing.BillingManger;
import com.torrevan.logic.pay.billing.BillingOrderReport;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tencent.mmkv.MMKV;

import org.json.JSONException;

public class HuaweiIAP {
    private static final String TAG = "HMSCoreIAP";
    public static final int STATECODE = 1060;
    public static final int PAYCODE = 1061;

    private Activity mActivity;
    private BillingOrderReport orderReport;
    private String orderId;
    private String currency;
    private long currentPrice;

    public static HuaweiIAP getInstance() {
        return IAP.INSTANCE;
    }

    /**
     * The JVM initialises the holder class on the first getInstance call, so the instance is
     * created only once, even under concurrent first calls.
     */
    private static class IAP {
        static HuaweiIAP INSTANCE = new HuaweiIAP();
    }

    public void init(Activity activity) {
        mActivity = activity;
        orderReport = new BillingOrderReport();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Since the two constants differ, the check reduces to requestCode equal to PAYCODE. The
        // method only logs when that result carries no data.
        if (requestCode != STATECODE && requestCode == PAYCODE) {
            if (data == null) {
                Log.e("onActivityResult", "data is null");
            }
        }
    }


    private void obtainOwnedPurchases() {
    }

    private void startGoPay(final String productInfo, final String productId) {
    }

    private void consumePurchase() {
        orderReport.normalConsume(mActivity, new BillingManger.ConsumeListener() {
            @Override
            public void consumeState(int state, String currentJson) {
                // Null or empty reports are skipped, which covers the state-2 call with a null
                // report when no pending set exists. The same report may arrive more than once
                // when retries succeed.
                if (!TextUtils.isEmpty(currentJson)) {
                    orderReport.removeFromLoop(currentJson);
                    // Uses the orderId and currentPrice fields rather than values from the report,
                    // and the long price widens to the double parameter.
                    buyReport(orderId,currentPrice);
                    PayManager.getInstance().payCallbackHandler(mActivity, 2, GetResUtils.getString(mActivity, "pay_result_paySuccess"));
                }
            }
        });
    }

    public void buyReport(String orderId, double currentPrice) {
        // Nothing is sent when no pay params have been set in ConstantUtils.
        if (ConstantUtils.payParams != null) {
            ActionData actionData = new ActionData("EV-Zf",
                    String.valueOf(ConstantUtils.payParams.getUserId()),
                    ConstantUtils.payParams.getRoleId(),
                    ConstantUtils.payParams.getRoleName(),
                    ConstantUtils.payParams.getServerId(),
                    ConstantUtils.payParams.getServerName(),
                    orderId,
                    currentPrice,
                    ConstantUtils.payParams.getCpOrderId(),
                    ConstantUtils.payParams.getRolePower(),
                    ConstantUtils.payParams.getAmountType(),
                    ConstantUtils.payParams.getRoleVip(),
                    ConstantUtils.payParams.getGoodId(),
                    ConstantUtils.payParams.getRoleLevel()
            );
            Point.doPoint(mActivity, actionData);
        }
    }

    /**
     * create the json for report to the server
     *
     * @param data
     * @param inAppSignature
     * @return
     * @throws JSONException
     */
    private String createReportCache(String data, String inAppSignature) throws JSONException {
        OrderReportParams params = new OrderReportParams();
        MMKV mmkv = MMKV.defaultMMKV();

        // Falls back to inAppSignature itself as the order id when no current payload is stored.
        params.orderId=mmkv.decodeString("HUAWEI_BILLING_CURRENT_PAYLOAD",inAppSignature);
        // Parses the string stored under inAppSignature. A missing or non-numeric value throws
        // NumberFormatException, because parseInt throws it for null too.
        params.feepointId=Integer.parseInt(mmkv.decodeString(inAppSignature));

        HuaweiReceipt bean=new HuaweiReceipt();
        // Also writes the currency and amount into the shared pay params, so
        // ConstantUtils.payParams must be non-null here.
        ConstantUtils.payParams.setAmountType(currency);
        // The long price goes through its decimal string to an int, so 699 becomes "699" and then
        // 699. A value outside the int range throws NumberFormatException.
        ConstantUtils.payParams.setMoney(Integer.parseInt(String.valueOf(currentPrice)));

        bean.currency=currency;
        bean.moneyActual=Integer.parseInt(String.valueOf(currentPrice));
        bean.receipt=data;

        params.huaweiReceipt=bean;

        Gson gson = new Gson();
        String toJson = gson.toJson(params);
        LogUtils.e("createReportCache"+"  Report Data  ==== " + toJson);
        return toJson;
    }


    public void envCheck(final Activity activity, final String orderId, final String productId) {

    }


    private void unSupportHmscoreIap(Exception e, Activity activity) {
    }


}

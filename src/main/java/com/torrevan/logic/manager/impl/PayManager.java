/*
 * Starts payments and translates raw payment outcomes into the result codes sent to the game.
 * doPay checks the login token, then stores the listener and order params in static fields before
 * handing off to PayHelper. payCallbackHandler, called later with a raw code, reports to whichever
 * listener the last successful doPay stored. turnToPay opens a payment page in the web activity.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.pay.PayHelper;
import com.torrevan.logic.pay.PayParams;

public class PayManager {
    /**
     * Shared by all callers; each doPay that passes its checks replaces the previous listener and
     * order.
     */
    public static PayCallBackListener payCallBackListener;
    public static PayParams.PreOrderParamBean preOrderParamBean;

    /**
     * Codes sent to the game's listener; 206 keeps the same value on the way out.
     */
    public static final int PAYNOORDER = 1001;
    public static final int PAYCHECKING = 1002;
    public static final int PAYCANCEL = 1003;
    public static final int PAYSUCCESS = 1004;
    public static final int PAYBACKSUCCESS = 1005;
    public static final int GOOGLEFAILEDCODE = 1006;
    public static final int TOKENEXPIRED = 206;

    private static class PayInstances {
        public static final PayManager INSTANCE = new PayManager();
    }

    private PayManager() {
    }

    public static PayManager getInstance() {
        return PayInstances.INSTANCE;
    }

    public void doPay(Activity activity, PayParams.PreOrderParamBean preOrderParam, PayCallBackListener listener) {
        // Without a token, the user sees a warning toast and the listener is not called.
        if (TextUtils.isEmpty(Global.USER_TOKEN)) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "pay_warring_tips"));
            return;
        }
        // A null listener returns before anything is stored, so any earlier listener stays
        // registered.
        if (listener == null) {
            return;
        }
        payCallBackListener = listener;
        preOrderParamBean = preOrderParam;
        PayHelper.goInitPay(activity, preOrderParamBean, payCallBackListener);
    }

    public void turnToPay(String mUrl, Context context) {
        Intent intent = new Intent(context, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", mUrl);
        // The isPay flag marks the page as a payment flow for the web activity.
        intent.putExtra("isPay", true);
        context.startActivity(intent);
    }

    public void payCallbackHandler(Context context, int code, String msg) {
        // Outcomes are dropped until a doPay has stored a listener.
        if (payCallBackListener == null){
            return;
        }
        // Raw outcomes -1 to 3 map to 1001 to 1005 with localised text, so 2 becomes 1004 with the
        // pay-success string. The msg argument is used only for unmapped codes.
        switch (code) {
            case -1:
                payCallBackListener.onPayListener(PAYNOORDER, GetResUtils.getString(context, "pay_result_noOrder"));
                break;
            case 0:
                payCallBackListener.onPayListener(PAYCHECKING, GetResUtils.getString(context, "pay_result_payChecking"));
                break;
            case 1:
                payCallBackListener.onPayListener(PAYCANCEL, GetResUtils.getString(context, "pay_result_unPay"));
                break;
            case 2:
                payCallBackListener.onPayListener(PAYSUCCESS, GetResUtils.getString(context, "pay_result_paySuccess"));
                break;
            case 3:
                payCallBackListener.onPayListener(PAYBACKSUCCESS, GetResUtils.getString(context, "pay_result_payBackSuccess"));
                break;
            case TOKENEXPIRED: //token expired
                payCallBackListener.onPayListener(TOKENEXPIRED, GetResUtils.getString(context, "pay_result_tokenExpired"));
                break;
            default:
                // 1006 gets pay_result_failed; every other unmapped code passes through unchanged.
                if (code == GOOGLEFAILEDCODE){
                    payCallBackListener.onPayListener(GOOGLEFAILEDCODE, GetResUtils.getString(context, "pay_result_failed"));
                } else {
                    payCallBackListener.onPayListener(code, msg);
                }
        }
    }

    public interface PayCallBackListener {
        /**
         * 支付回调
         */
        void onPayListener(int code, String msg);
    }
}

package com.torrevan.logic.pay.billing;

import android.app.Activity;

import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;

import java.util.ArrayList;

/**
 * Base for payment channels. Each implementation adds itself to the shared static registerCache in
 * registCurrentPurchase.
 */
public abstract class PurchaseBase {

    private static ArrayList<PurchaseBase> registerCache = new ArrayList<>();

    public static ArrayList<PurchaseBase> getRegisterCache() {
        return registerCache;
    }

    /**
     * you must do something to regist the current purchase
     */
    public abstract void registCurrentPurchase();

    /**
     * check the current purchase do it support
     *
     * @return
     */
    public abstract boolean isCurrentPurchaseSupport();

    /**
     * you purchase init
     *
     * @param activity
     */
    public abstract void initPurchase(Activity activity);

    /**
     * start the purchase flow
     *
     * @param activity
     * @param params
     * @param listener
     */
    public abstract void startPurchaseFlow(Activity activity, PayParams.PreOrderParamBean params, PayManager.PayCallBackListener listener);


    /**
     * Clears the static cache shared by every channel, not just this instance's entry.
     */
    public void clear() {
        registerCache.clear();
    }
}

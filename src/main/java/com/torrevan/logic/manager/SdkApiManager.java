/*
 * Single entry point for the game: each public method forwards to the IGameSdk returned by
 * SdkApiProxy, fetched anew on every call rather than cached. doLogin, doPay and autoLogin post
 * their work through activity.runOnUiThread, so they run at once on the UI thread or are queued
 * when called from another thread; the other methods run on the caller's thread. doLogin also
 * clears Global.bindThirdName before handing off. The lifecycle methods are meant to be called
 * from the matching callbacks of the host activity, so the implementation sees every lifecycle
 * event.
 */
package com.torrevan.logic.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.manager.proxy.SdkApiProxy;
import com.torrevan.logic.pay.PayParams;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;

public class SdkApiManager {

    /**
     * volatile makes the fully built instance visible to other threads once the double-checked
     * lock has published it.
     */
    private volatile static SdkApiManager INSTANCE = null;

    public static SdkApiManager getInstance() {
        // The first check skips the lock once the instance exists; the second stops two threads
        // that both passed the first check from each creating an instance.
        if (INSTANCE == null) {
            synchronized (SdkApiManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkApiManager();
                }
            }
        }
        return INSTANCE;
    }

    private SdkApiManager() {

    }

    /**
     * isDebugOn is passed through unchanged.
     */
    public void initSdk(Activity activity, boolean isDebugOn, IGameCallBack<String> callBack) {
        SdkApiProxy.getIGameSdk().doInit(activity, isDebugOn, callBack);
    }

    public void getCurrencyCode(String productId, IGameCallBack<String> callBack) {
        SdkApiProxy.getIGameSdk().getCurrencyCode(productId, callBack);
    }

    /**
     * activity must be non-null, because runOnUiThread is called on it before anything else.
     */
    public void doLogin(final Activity activity, final String viewType, final IGameCallBack<LoginResult> callBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset inside the posted task, so it happens right before the implementation's
                // doLogin and on the same thread.
                Global.bindThirdName ="";
                SdkApiProxy.getIGameSdk().doLogin(activity, viewType, callBack);
            }
        });

    }

    /**
     * params and the listener are captured and used when the task runs, not when doPay is called.
     */
    public void doPay(final Activity activity, final PayParams.PreOrderParamBean params, final PayManager.PayCallBackListener mPayCallBackListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkApiProxy.getIGameSdk().doPay(activity, params, mPayCallBackListener);
            }
        });
    }

    public void showGameUserCenter(Activity activity) {
        SdkApiProxy.getIGameSdk().showUserCenter(activity);
    }

    public void doSwitchAccount(Activity activity) {
        SdkApiProxy.getIGameSdk().doSwitchAccount(activity);
    }

    public void doLogout(Activity activity) {
        SdkApiProxy.getIGameSdk().doLogout(activity);
    }

    public void setUserLogoutStateListener(Context context, IGameCallBack<String> callBack) {
        SdkApiProxy.getIGameSdk().userLogoutStateListener(context, callBack);
    }

    public void bindThirdPart(Activity activity, String thirdName, IGameCallBack<LoginResult> callBack) {
        SdkApiProxy.getIGameSdk().bindThirdPartResult(activity, thirdName, callBack);
    }

    public void unBindThirdPart(Activity activity, String thirdName, IGameCallBack<LoginResult> callBack) {
        SdkApiProxy.getIGameSdk().unBindThirdPartResult(activity, thirdName, callBack);
    }

    public void submitExtraData(UserExtraData userExtraData) {
        SdkApiProxy.getIGameSdk().submitExtraData(userExtraData);
    }

    public void showCustomerService(Activity activity) {
        SdkApiProxy.getIGameSdk().gotoCustomerService(activity);
    }

    public void doExitGame(Activity activity, boolean isLogin) {
        SdkApiProxy.getIGameSdk().doExitGame(activity, isLogin);
    }

    /**
     * Runs on the caller's thread and returns the implementation's value as it is.
     */
    public int getLastLoginType(Activity activity) {
        return SdkApiProxy.getIGameSdk().getLastLoginType(activity);
    }

    /**
     * Unlike doLogin, auto login leaves Global.bindThirdName unchanged.
     */
    public void autoLogin(final Activity activity, final IGameCallBack<LoginResult> callBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkApiProxy.getIGameSdk().autoLogin(activity, callBack);
            }
        });
    }

    /********************************** Activity生命周期 *********************************************/

    public void onCreate(Activity activity) {
        SdkApiProxy.getIGameSdk().onCreate(activity);
    }

    public void onStart(Activity activity) {
        SdkApiProxy.getIGameSdk().onStart(activity);
    }

    public void onResume(Activity activity) {
        SdkApiProxy.getIGameSdk().onResume(activity);
    }

    public void onPause(Activity activity) {
        SdkApiProxy.getIGameSdk().onPause(activity);
    }

    public void onStop(Activity activity) {
        SdkApiProxy.getIGameSdk().onStop(activity);
    }

    public void onRestart(Activity activity) {
        SdkApiProxy.getIGameSdk().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        SdkApiProxy.getIGameSdk().onDestroy(activity);
    }

    /**
     * Pass the host activity's new intent so the implementation can read it.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        SdkApiProxy.getIGameSdk().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkApiProxy.getIGameSdk().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Despite the get prefix, this only registers the callback and returns nothing.
     */
    public void getUserBindStateListener(String thirdName, IGameCallBack<Boolean> callBack) {
        SdkApiProxy.getIGameSdk().userBindStateListener(thirdName, callBack);
    }
}

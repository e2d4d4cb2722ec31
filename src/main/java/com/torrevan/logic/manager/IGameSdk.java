/*
 * Lists every call the SDK core must support: application startup hooks, init, login and auto
 * login, payment, account switch and logout, third-party bind and unbind, extra data submission,
 * exit, and activity lifecycle forwarding. SdkApiManager forwards calls to whichever
 * implementation SdkApiProxy returns, one method at a time; the two Application hooks are not
 * reached through it. Results come back through IGameCallBack or PayManager.PayCallBackListener
 * instead of return values, except getLastLoginType.
 */
package com.torrevan.logic.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;

public interface IGameSdk {

    /**
     * Takes the Application rather than an activity, so it can run before any activity exists.
     */
    void appAttachBaseContext(Application application);

    void appOnCreate(Application application);

    /**
     * isDebugOn arrives unchanged from SdkApiManager.initSdk.
     */
    void doInit(Activity activity, boolean isDebugOn, IGameCallBack<String> callBack);

    void getCurrencyCode(String productId, IGameCallBack<String> callBack);

    /**
     * SdkApiManager calls this on the UI thread, after clearing Global.bindThirdName.
     */
    void doLogin(Activity activity, String viewType, IGameCallBack<LoginResult> callBack);

    /**
     * Reached on the UI thread through SdkApiManager.doPay, and the outcome goes to the listener.
     */
    void doPay(Activity activity, PayParams.PreOrderParamBean payParams, PayManager.PayCallBackListener mPayCallBackListener);

    void doSwitchAccount(Activity activity);

    void doLogout(Activity activity);

    void bindThirdPartResult(Activity activity, String thirdName, IGameCallBack<LoginResult> callBack);

    void userLogoutStateListener(Context context, IGameCallBack<String> callBack);

    void unBindThirdPartResult(Activity activity, String thirdName, IGameCallBack<LoginResult> callBack);

    void submitExtraData(UserExtraData userExtraData);

    void doExitGame(Activity activity, boolean isLogin);

    /**
     * The login type is returned as a plain int.
     */
    int getLastLoginType(Activity activity);

    /**
     * Also called on the UI thread by SdkApiManager.
     */
    void autoLogin(Activity activity, IGameCallBack<LoginResult> callBack);

    void showUserCenter(Activity activity);

    void gotoCustomerService(Activity activity);

    /**
     * Reached through SdkApiManager.getUserBindStateListener, and the result comes back as a
     * Boolean.
     */
    void userBindStateListener(String thirdName, IGameCallBack<Boolean> callBack);

    /********************************** Activity生命周期 *********************************************/

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * The request code, result code and intent are passed on unchanged from the hosting activity.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

}

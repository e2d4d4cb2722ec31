/*
 * Implements the game-facing SDK interface as a lazily created singleton that forwards each call
 * to the login, payment, user-center and analytics managers. doInit must run first, because it
 * stores the activity that the custom-login path, the login callback wrapper in doLogin and the
 * token login in autoLogin all reuse. Login callbacks are wrapped in GameLoginCallBackImpl and
 * registered on LoginManager before a login flow starts. Activity results are routed here to the
 * matching third-party login or Huawei IAP handler, and onDestroy clears the state cached in the
 * init and login-view managers.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.logic.EdfApplication;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.thirdparty.FaceBookLogin;
import com.torrevan.logic.login.thirdparty.GoogleLogin;
import com.torrevan.logic.login.thirdparty.HuaweiLogin;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.LoginAutoLoginDialog;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.IGameSdk;
import com.torrevan.logic.pay.PayHelper;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.billing.BillingManger;
import com.torrevan.logic.pay.hwiap.HuaweiIAP;
import com.torrevan.logic.util.LoginHelper;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;

import java.util.ArrayList;
import java.util.List;

public class ApiSDKManager implements IGameSdk {

    /**
     * Activity captured by doInit. The login paths use it instead of the activity passed in, so it
     * is null until doInit has run.
     */
    private Activity mActivity;

    private ApiSDKManager() {

    }

    /**
     * Returns the holder's instance. The JVM creates it on the first call, thread-safely, through
     * class initialisation.
     */
    public static ApiSDKManager getInstance() {
        return APIINSTANCE.INSTANCE;
    }

    @Override
    public void doLogin(Activity activity, String loginType, IGameCallBack<LoginResult> gameCallBack) {
        //已标记自动登录时，直接走自动登录逻辑
        if (Global.isAutoLogin) {
            // On this path loginType is ignored entirely, and a null gameCallBack is not screened
            // out.
            autoLogin(activity, gameCallBack);
        } else {
            if (gameCallBack == null) {
                return;
            }
            // The callback is registered before any login UI opens, so whichever flow runs can
            // reach it through LoginManager. The wrapper receives the activity stored by doInit,
            // not the one passed in.
            LoginManager.getInstance().setIGameCallBack(new GameLoginCallBackImpl(mActivity, gameCallBack));
            if ("GOOGLE".equals(loginType)) {
                // GOOGLE, FACEBOOK and HUAWEI all use the same third-party view builder, with the
                // type string passed unchanged.
                LoginViewManager.getInstance().getThirdPartView(activity, "GOOGLE", null);
            } else if ("FACEBOOK".equals(loginType)) {
                LoginViewManager.getInstance().getThirdPartView(activity, "FACEBOOK", null);
            } else if ("HUAWEI".equals(loginType)) {
                LoginViewManager.getInstance().getThirdPartView(activity, "HUAWEI", null);
            } else if ("CUSTOMER".equals(loginType)) {
                // Custom account login starts the container activity from the stored activity,
                // tagged with the type string.
                Intent intent = new Intent(mActivity, LoginContainerActivity.class);
                intent.putExtra("loginType", loginType);
                mActivity.startActivity(intent);
            } else if ("VISITOR".equals(loginType)) {
                // Guest login reuses the last saved tourist's user id when one exists; otherwise
                // an empty id is sent.
                AccountBean accountBean = AccountHelper.getLastTourist(activity, LoginType.TOURIST_LOGIN_TYPE);
                if (accountBean != null) {
                    LoginHelper.touristLogin(activity, String.valueOf(accountBean.mUserId));
                } else {
                    LoginHelper.touristLogin(activity, "");
                }
            } else {
                // Any unrecognised type, including null, falls back to auto login with the last
                // saved account.
                autoLogin(activity, gameCallBack);
            }
        }
    }

    @Override
    public void doPay(Activity activity,
                      PayParams.PreOrderParamBean preOrderParamBean,
                      PayManager.PayCallBackListener payCallBackListener) {
        if (activity == null) {
            return;
        }
        // A null activity returns without calling the listener; the token and listener checks
        // happen inside PayManager.
        PayManager.getInstance().doPay(activity, preOrderParamBean, payCallBackListener);
    }


    @Override
    public void doLogout(Activity activity) {
        // Logout and account switch both report state 2 to the logout listener, while
        // LoginManager.switchAccount reports 1.
        LoginManager.getInstance().doLogout(activity, 2);
    }

    @Override
    public void doSwitchAccount(Activity activity) {
        LoginManager.getInstance().doLogout(activity, 2);
    }

    @Override
    public void doInit(Activity activity, boolean isDebugOn, IGameCallBack<String> gameCallBack) {
        // Stored before SDK init starts, because the login paths depend on it.
        mActivity = activity;
        SDKInitManager.getInstance().initSDK(activity, isDebugOn, gameCallBack);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Drops the state cached in the init and login-view singletons; this class's own stored
        // activity is left as is.
        SDKInitManager.getInstance().clearActivity();
        LoginViewManager.getInstance().clear();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        Log.e("EDF", "Container Activity onActivityResult code = " + requestCode);
        // Each provider singleton is null-checked and only receives results whose request code
        // matches its own.
        if (GoogleLogin.getInstance() != null && GoogleLogin.getInstance().getRequestCode() == requestCode) {
            GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
        if (FaceBookLogin.getInstance() != null && FaceBookLogin.getInstance().getRequestCode() == requestCode) {
            FaceBookLogin.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
        if (HuaweiLogin.getInstance() != null && HuaweiLogin.getInstance().getRequestCode() == requestCode) {
            HuaweiLogin.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
        // Huawei IAP is not filtered by request code; it receives every result while it is the
        // current pay type.
        if (PayHelper.HUAWEIIAP == Global.CURRENTPAYTYPE) {
            HuaweiIAP.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void appOnCreate(Application application) {

    }

    @Override
    public void appAttachBaseContext(Application application) {

    }

    @Override
    public void showUserCenter(Activity activity) {
        if (activity == null) {
            return;
        }
        GameCenterManager.getInstance().showUserCenter(activity);
    }

    @Override
    public void bindThirdPartResult(Activity activity, String thirdName, IGameCallBack<LoginResult> callBack) {
        // Unlike doPay, a null activity is reported as failure -1, so callBack must be
        // non-null.
        if (activity == null) {
            callBack.onFailure(-1, "activity is null");
            return;
        }
        LoginManager.getInstance().doBindThirdPart(activity, thirdName, callBack);
    }

    @Override
    public void unBindThirdPartResult(Activity activity, String thirdName, IGameCallBack<LoginResult> callBack) {
        if (activity == null) {
            callBack.onFailure(-1, "activity is null");
            return;
        }
        LoginManager.getInstance().doUnBindThirdPart(activity, thirdName, callBack);
    }

    @Override
    public void userLogoutStateListener(Context context, IGameCallBack<String> gameUserListener) {
        LoginManager.getInstance().setLogoutStateListener(context, gameUserListener);
    }

    @Override
    public void userBindStateListener(String name, IGameCallBack<Boolean> bindPhoneListener) {
        LoginManager.getInstance().getUserBindStateListener(name, bindPhoneListener);
    }

    @Override
    public void gotoCustomerService(Activity activity) {
        if (activity != null) {
            GameCenterManager.getInstance().showCustomerService(activity);
        }
    }

    @Override
    public void doExitGame(Activity activity, boolean cleanCache) {
        if (activity == null) {
            return;
        }
        // Both branches finish every activity in the task and end the process; cleanCache only
        // adds a Global.resetMsg call first.
        if (cleanCache) {
            Global.resetMsg();
            activity.finishAffinity();
            System.exit(0);
        } else {
            activity.finishAffinity();
            System.exit(0);
        }
    }

    @Override
    public int getLastLoginType(Activity activity) {
        // The saved account is loaded before the checks. A pending new-tourist flag wins with -2;
        // otherwise the saved account's type is returned, or -1 when no account is saved.
        AccountBean accountBean = AccountHelper.initAccount(activity);
        if (Global.isNeedNewTourist == true) {
            return -2;
        } else if (accountBean != null) {
            return accountBean.mLoginType;
        }
        return -1;
    }

    @Override
    public void getCurrencyCode(String mainId, IGameCallBack<String> gameCallBack) {
        // Queries a single in-app SKU asynchronously. onSuccess runs once per returned detail with
        // its currency code, and nothing is reported when the response is not OK or the list is
        // null.
        List<String> skuList = new ArrayList<>();
        skuList.add(mainId);
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(skuList).build();
        BillingManger.getInstance().getBillingClient().querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (SkuDetails details : list) {
                        gameCallBack.onSuccess(details.getPriceCurrencyCode());
                    }
                }
            }
        });
    }


    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        // Role data goes to the analytics Point plugin with the application context rather than an
        // activity.
        Point.doPointRole(EdfApplication.mApplication, userExtraData);
    }

    @Override
    public void autoLogin(Activity activity, IGameCallBack<LoginResult> gameCallBack) {
        // The wrapper gets the activity passed here, while tokenLogin below uses the one stored by
        // doInit.
        LoginManager.getInstance().setIGameCallBack(new GameLoginCallBackImpl(activity, gameCallBack));
        AccountBean accountBean = AccountHelper.initAccount(activity);
        // With no saved account there is nothing to log in with, so failure -1 is reported;
        // gameCallBack must be non-null here.
        if (accountBean == null) {
            gameCallBack.onFailure(-1, "Last Login Account is null");
            return;
        }
        LogUtils.d("Auto Login accountBean : " + accountBean.mUserId);
        LogUtils.d("Auto Login Global.isAutoLogin : " + Global.isAutoLogin);
        // The token, user name and login type all come from the saved account. The dialog-finish
        // callback only logs and does not report to gameCallBack.
        LoginHelper.tokenLogin(mActivity, accountBean.mUserToken, accountBean.mUserName, accountBean.mLoginType, new LoginAutoLoginDialog.CallFinishDialog() {
            @Override
            public void result() {
                LogUtils.d("Auto Login finish");
            }
        });
    }

    /**
     * Holder class whose INSTANCE is built when getInstance first touches it.
     */
    private static class APIINSTANCE {
        static ApiSDKManager INSTANCE = new ApiSDKManager();
    }
}

/*
 * Sends the login, registration and verification-code requests to the server, each as a
 * Gson-serialized request body posted through RequestHttp with an asynchronous GsonCallback. Login
 * successes are funneled into LoginUtils.setLoginResult and failures into LoginUtils.onFailed, so
 * those two methods decide which callback is told. The methods share state through Global.
 * isTouristLogin and isAutoLogin are set here. bindThirdName picks, for each third-party login,
 * between the bind URL and the normal login URL, and it must be non-null before those methods run.
 * Registration and code sending are the exceptions: they hand their result to a view or a callback
 * instead of logging in.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.http.RequestHttp;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.login.bean.request.AccountPsdRegister;
import com.torrevan.logic.login.bean.request.FaceBookLoginBean;
import com.torrevan.logic.login.bean.request.GoogleLoginBean;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.login.bean.request.TouristLogin;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.ui.dialog.LoginAutoLoginDialog;
import com.torrevan.logic.login.ui.view.CheckCodeView;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.impl.ApiSDKManager;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

import java.util.ArrayList;

public class LoginHelper {

    /**
     * Written as the "type" field of the JSON that registration passes to the common-state view.
     */
    public static final String REGISTER = "register";

    // 通过账号和密码注册
    public static void requestRegisterAccountPsd(final Context mActivity, final String account, final String psd) {
        // Registration and login at 66 send the same request shape; only the URL differs.
        AccountPsdRegister.AccountPsdRegisterBean requestValuesBean = new AccountPsdRegister.AccountPsdRegisterBean(account, psd);
        AccountPsdRegister mRequestValue = new AccountPsdRegister(requestValuesBean);

        RequestHttp.getInstance().doHttpActionWithPost(mActivity, URLConstant.ACCOUNT_PSD,
                new Gson().toJson(mRequestValue), new GsonCallback<ResultBean>() {
                    @Override
                    public void onFinish(ResultBean result) {
                        // A successful registration does not log in; it opens the
                        // "COMMONSTATEVIEW" view and passes it the type, account and password as a
                        // JSON string.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("type", REGISTER);
                        jsonObject.addProperty("account", account);
                        jsonObject.addProperty("psd", psd);
                        LoginViewManager.getInstance().addView("COMMONSTATEVIEW", jsonObject.toString());
                    }

                    @Override
                    public void onFailure(ResultBean result) {
                        // A null failure result ends the flow silently, with no toast and no
                        // callback.
                        if (result == null) {
                            return;
                        }
                        // Registration failure only shows the server message; it does not go
                        // through onFailed, so neither the bind callback nor the game callback
                        // hears about it.
                        ToastUtils.show(mActivity, result.getMsg());
                    }
                });
    }

    // 通过账号和密码登录
    public static void requestLoginAccountPsd(final Context mActivity, final String inputAccountStr, final String psd) {
        AccountPsdRegister.AccountPsdRegisterBean requestValuesBean = new AccountPsdRegister.AccountPsdRegisterBean(inputAccountStr, psd);
        AccountPsdRegister mRequestValue = new AccountPsdRegister(requestValuesBean);

        RequestHttp.getInstance().doHttpActionWithPost(mActivity, URLConstant.ACCOUNT_PSD_LOGIN,
                new Gson().toJson(mRequestValue), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> result) {
                        // The account name the user typed is what gets stored as the account's
                        // name.
                        LoginUtils.setLoginResult(inputAccountStr, LoginType.ACCOUNT_PSD_LOGIN_TYPE, result.getData());
                    }

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> result) {
                        if (result == null) {
                            return;
                        }
                        // onFailed resets the login-view state and passes code and message to the
                        // bind callback or the game callback.
                        LoginUtils.onFailed(mActivity, result.getCode(), result.getMsg());
                    }
                });
    }

    //tokenLogin登录
    public static void tokenLogin(final Context mActivity, final String token, final String mUserAccountNameStr, final int mLoginType,
                                  final LoginAutoLoginDialog.CallFinishDialog callFinishDialog) {

        // The body is an empty base request; the account is identified by the token handed to
        // doHttpActionWithPostToken.
        MRequestBase mRequestBase = new MRequestBase();
        RequestHttp.getInstance().doHttpActionWithPostToken(mActivity, token, URLConstant.TOKEN_LOGIN,
                new Gson().toJson(mRequestBase), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> result) {
                        // The tourist flag is only ever set here, never cleared, so a non-tourist
                        // token login leaves its earlier value in place.
                        if (LoginType.TOURIST_LOGIN_TYPE == mLoginType) {
                            Global.isTouristLogin = true;
                        }
                        LoginUtils.setLoginResult(mUserAccountNameStr, mLoginType, result.getData());
                        // callFinishDialog must be non-null; it is called after the result is
                        // stored and also on a non-null failure.
                        callFinishDialog.result();
                    }

                    @Override
                    public void onFailure(ResultBean result) {
                        // On a null failure result the dialog callback is not called.
                        if (result == null) {
                            return;
                        }
                        // The order is: turn auto-login off, reset the global messages, report the
                        // failure, then close the dialog. Any exception in these steps is caught
                        // and dropped, so a throw can skip the later steps.
                        try {
                            Global.isAutoLogin = false;
                            Global.resetMsg();
                            LoginUtils.onFailed(mActivity, result.getCode(), " tokenLogin : " + result.getMsg());
                            callFinishDialog.result();
                        } catch (Exception e) {}

                    }
                });

    }

    // 游客登录
    public static void touristLogin(final Context mActivity, String uuid) {
        // The uuid is the only credential sent; it is wrapped as visitor account parameters.
        TouristLogin touristLogin = new TouristLogin(new TouristLogin.VisitorAccountParamsBean(uuid));
        RequestHttp.getInstance().doHttpActionWithPost(mActivity, URLConstant.TOURIST_LOGIN,
                new Gson().toJson(touristLogin), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> result) {

                        // Unlike the other logins, null data stops here, before setLoginResult
                        // could fall back to the stored account, so no flag, event or callback
                        // follows.
                        if (result.getData() == null) {
                            return;
                        }

                        Global.isTouristLogin = true;

                        // The login event is labelled with the returned userId.
                        Point.doPoint(mActivity,
                                new ActionData("EV-Login", String.valueOf(result.getData().userId), -1, false));
                        // The server-assigned nickname becomes the stored account name for
                        // tourists.
                        LoginUtils.setLoginResult(result.getData().nickName, LoginType.TOURIST_LOGIN_TYPE,
                                result.getData());
                    }

                    @Override
                    public void onFailure(ResultBean result) {
                        if (result == null) {
                            return;
                        }
                        // The failure event is recorded before onFailed runs; its label is empty.
                        Point.doPoint(mActivity,
                                new ActionData("EV-LGFLGuest", "", -1, false));
                        LoginUtils.onFailed(mActivity, result.getCode(), "touristLogin : " + result.getMsg());
                    }
                });
    }

    /**
     * strings must hold at least one element; only strings[0] is sent, wrapped in the request
     * bean.
     */
    public static void fbLoginServer(final Activity mActivity, final String mNickNameStr, final String... strings) {

        FaceBookLoginBean mRequestValue =
                new FaceBookLoginBean(strings[0]);

        String url, bindUrl, loginUrl;

        // The bind URL is built even when unused. For example, with bindThirdName "FACEBOOK" it
        // becomes BIND_THIRD_USER + "facebook?".
        bindUrl = URLConstant.BIND_THIRD_USER + Global.bindThirdName.toLowerCase() + "?";
        loginUrl = URLConstant.FACEBOOK_LOGIN;

        // Only a pending FACEBOOK bind uses the bind URL; an empty or different bind name posts to
        // the plain login URL.
        if (Global.bindThirdName.equals("FACEBOOK")) {
            url = bindUrl;
        } else {
            url = loginUrl;
        }


        ApiSDKManager.getInstance().getLastLoginType(mActivity);

        RequestHttp.getInstance().doHttpActionWithPost(mActivity, url, new Gson().toJson(mRequestValue),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> result) {
                        // The stored type is always the Facebook type here, even on the bind URL.
                        LoginUtils.setLoginResult(mNickNameStr, LoginType.FACEBOOK_LOGIN_TYPE, result.getData());
                    }

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> result) {
                        if (result == null) {
                            return;
                        }
                        // The failure event is recorded only for a non-null result, and before
                        // onFailed.
                        Point.doPoint(mActivity, new ActionData("EV-LGFLFacebook", "", -1, false));
                        LoginUtils.onFailed(mActivity, result.getCode(), result.getMsg());
                    }
                });
    }

    public static void googleLoginServer(final Activity mActivity, final String mNickNameStr,
                                         final String... strings) {
        GoogleLoginBean mRequestValue =
                new GoogleLoginBean(strings[0]);

        String url, bindUrl, loginUrl;
        int loginType;

        // Same URL choice as the Facebook flow, keyed on "GOOGLE".
        bindUrl = URLConstant.BIND_THIRD_USER + Global.bindThirdName.toLowerCase() + "?";
        loginUrl = URLConstant.GOOGLE_LOGIN;

        if (Global.bindThirdName.equals("GOOGLE")) {
            url = bindUrl;
        } else {
            url = loginUrl;
        }


        // With no bind pending the account is stored as a Google login. During any bind, the last
        // recorded login type is reused, so the stored account keeps the type it already had.
        if (Global.bindThirdName.equals("")) {
            loginType = LoginType.GOOGLE_LOGIN_TYPE;
        } else {
            loginType = ApiSDKManager.getInstance().getLastLoginType(mActivity);
        }

        RequestHttp.getInstance().doHttpActionWithPost(mActivity, url, new Gson().toJson(mRequestValue),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> result) {
                        // loginType is assigned exactly once above, so the callback can capture
                        // it.
                        LoginUtils.setLoginResult(mNickNameStr, loginType, result.getData());
                    }

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> result) {
                        if (result == null) {
                            return;
                        }
                        LoginUtils.onFailed(mActivity, result.getCode(), result.getMsg());
                    }
                });
    }

    public static void huaweiLoginServer(final Activity mActivity, final String mNickNameStr,
                                         final String... strings) {

        String url, bindUrl, loginUrl;
        // Same URL choice as the other third-party flows, keyed on "HUAWEI"; the stored type is
        // always the Huawei type.
        bindUrl = URLConstant.BIND_THIRD_USER + Global.bindThirdName.toLowerCase() + "?";
        loginUrl = URLConstant.HUAWEI_LOGIN;

        if (Global.bindThirdName.equals("HUAWEI")) {
            url = bindUrl;
        } else {
            url = loginUrl;
        }

        RequestHttp.getInstance().doHttpActionWithPost(mActivity, url, new Gson().toJson(""),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> result) {
                        LoginUtils.setLoginResult(mNickNameStr, LoginType.HUAWEI_LOGIN_TYPE, result.getData());
                    }

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> result) {
                        if (result == null) {
                            return;
                        }
                        LoginUtils.onFailed(mActivity, result.getCode(), result.getMsg());
                    }
                });
    }

    /**
     * On success codeType is echoed back to the optional callback, so one callback can serve
     * several code types. A failure goes through onFailed instead.
     */
    public static void sendCode(final Context mContext, SendVerifyCode sendVerifyCode,
                                final int codeType, final CheckCodeView.CodeFinishCallBack codeFinishCallBack) {
        RequestHttp.getInstance().doHttpActionWithPost(mContext, URLConstant.SEND_VERIFY_CODE,
                new Gson().toJson(sendVerifyCode), new GsonCallback<ResultBean>() {
                    @Override
                    public void onFinish(ResultBean result) {
                        if (null != codeFinishCallBack) {
                            codeFinishCallBack.result(codeType);
                        }
                    }

                    @Override
                    public void onFailure(ResultBean result) {
                        if (result == null) {
                            return;
                        }
                        LoginUtils.onFailed(mContext, result.getCode(), result.getMsg());
                    }
                });

    }

    /**
     * Finds the first stored account of tourist type and rewrites it as a mobile-code login under
     * accountName, keeping its userId, token, privacy flag and last login time. Then it clears the
     * tourist flag. With no tourist account nothing changes; an exception also clears the flag.
     */
    private static void changeTouristToPhone(Context context, String accountName) {
        try {
            ArrayList<DBHelper.SdkAccount> sdkAccountArrayList = AccountHelper.getDbAccountsList(context);
            if (sdkAccountArrayList.size() > 0) {
                for (int i = 0; i < sdkAccountArrayList.size(); i++) {
                    if (sdkAccountArrayList.get(i).loginType == LoginType.TOURIST_LOGIN_TYPE) {
                        DBHelper.SdkAccount sdkAccount = sdkAccountArrayList.get(i);
                        sdkAccount.loginType = LoginType.MOBILE_CODE_LOGIN_TYPE;
                        // The stored type comes from the constant passed here, not from the local
                        // field set just above.
                        AccountHelper.updateAccount(context, accountName, sdkAccount.userId, sdkAccount.userToken,
                                LoginType.MOBILE_CODE_LOGIN_TYPE, sdkAccount.isAgreementPrivacy,
                                sdkAccount.lastLoginTime);
                        Global.isTouristLogin = false;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Global.isTouristLogin = false;
            e.printStackTrace();
        }
    }
}

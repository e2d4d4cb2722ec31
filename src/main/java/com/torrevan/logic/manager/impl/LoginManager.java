/*
 * Singleton holding the login-side callbacks shared across the SDK: the game's login callback, the
 * logout listener, the bind/unbind result callback and a bind-phone hook. Logout resets the global
 * login flags and reports a JSON message with a state code to the logout listener. Binding and
 * unbinding record the third-party name in Global and store the caller's callback; binding opens
 * the third-party login view, while unbinding posts to the server directly. Bind-state queries
 * fetch the server's comma-separated list of bound names and answer true or false.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.http.RequestHttp;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.login.bean.request.FaceBookLoginBean;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.thirdparty.MSADeviceIdUtil;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginUtils;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

import org.json.JSONObject;

public class LoginManager {
    private static volatile LoginManager instance;
    /**
     * Hook that is only stored and handed out here; callers set and clear it through the
     * bind-phone setters.
     */
    private BindPhoneCallBack mBindPhoneCallBack;

    private Activity mActivity;
    /**
     * Login callback that ApiSDKManager sets before each login flow and reads back through
     * getIGameCallBack.
     */
    private IGameCallBack<LoginResult> mGameCallBack;
    /**
     * Logout listener. When it is null, logout still resets state but reports nothing.
     */
    private IGameCallBack<String> mGameUserListener;
    /**
     * Caller's callback for the latest bind or unbind request; each new request replaces it.
     */
    private IGameCallBack<LoginResult> mBindPhoneCallBack2CP;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void switchAccount(Activity activity) {
        if (activity == null) {
            return;
        }
        doLogout(activity, 1);
    }


    public void doLogout(Activity activity, int state) {
        if (activity == null) {
            return;
        }
        try {
            // Clearing these flags means the next doLogin follows the chosen login type instead of
            // auto login, and getLastLoginType no longer returns -2.
            Global.isAutoLogin = false;
            Global.isNeedNewTourist = false;
            Global.resetMsg();
            if (mGameUserListener != null) {
                // Reports, for example, {"msg": logout success text, "state": 2}. A JSONException
                // from put lands in the catch and becomes failure -1.
                JSONObject result = new JSONObject();
                result.put("msg", GetResUtils.getString(activity, "login_logout_success"));
                result.put("state", state);
                mGameUserListener.onSuccess(result.toString());
            }
        } catch (Exception e) {
            if (mGameUserListener != null) {
                mGameUserListener.onFailure(-1, GetResUtils.getString(activity, "login_logout_fail"));
            }
        }
    }

    public void setLogoutStateListener(Context context, IGameCallBack<String> gameUserListener) {
        mGameUserListener = gameUserListener;
    }

    public void doBindThirdPart(Activity activity, String name, IGameCallBack<LoginResult> callBack) {
        // The name is recorded before the null check, so it is set even when the call returns
        // early.
        Global.bindThirdName = name;
        if (activity == null) {
            return;
        }
        mBindPhoneCallBack2CP = callBack;
        // Without a token, the stored callback gets failure -1 and no view opens; callBack must be
        // non-null here.
        if (TextUtils.isEmpty(Global.USER_TOKEN)) {
            callBack.onFailure(-1, "用户Token为空");
            return;
        }
        LoginViewManager.getInstance().getThirdPartView(activity, name, null);
    }

    public void doUnBindThirdPart(Activity activity, String name, IGameCallBack<LoginResult> callBack) {
        if (activity == null) {
            return;
        }
        mBindPhoneCallBack2CP = callBack;
        Global.bindThirdName = name;
        if (TextUtils.isEmpty(Global.USER_TOKEN)) {
            callBack.onFailure(-1, "用户Token为空");
            return;
        }
        FaceBookLoginBean facebookLoginBean = new FaceBookLoginBean("");
        // The name is lowercased into the path, so GOOGLE gives UNBIND_THIRD_USER plus "google?".
        // The body is a FaceBookLoginBean built from an empty string and serialised by Gson; name
        // must be non-null.
        String request = URLConstant.UNBIND_THIRD_USER + name.toLowerCase() + "?";

        RequestHttp.getInstance().doHttpActionWithPost(activity,
                request, new Gson().toJson(facebookLoginBean),
                new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                    @Override
                    public void onFinish(ResultBean<AccountPsdLoginBean> result) {
                        // On success, the response data is applied as a login result with the last
                        // login type; the stored callback is not called here.
                        LoginUtils.setLoginResult("", ApiSDKManager.getInstance().getLastLoginType(activity), result.getData());
                    }

                    @Override
                    public void onFailure(ResultBean<AccountPsdLoginBean> result) {
                        if (result == null) {
                            return;
                        }

                        // Records the analytics event, then hands the code and message to the
                        // shared login-failure handling.
                        Point.doPoint(activity, new ActionData("EV-LGFLFacebook", "", -1, false));
                        LoginUtils.onFailed(activity, result.getCode(), result.getMsg());
                    }
                });
    }

    public void gotoBindPhone(Context context) {
        try {
            JSONObject bindBean = new JSONObject();
            // The intent carries loginType 1 and a JSON object with the bind-phone type; any
            // exception is only printed.
            bindBean.put("type", LoginType.BINDPHONE);

            Intent intent = new Intent();
            intent.putExtra("loginType", 1);
            intent.putExtra("bindPhone", bindBean.toString());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public IGameCallBack<LoginResult> getIGameCallBack() {
        return mGameCallBack;
    }

    public void setIGameCallBack(IGameCallBack<LoginResult> gameCallBack) {
        mGameCallBack = gameCallBack;
    }

    public IGameCallBack<LoginResult> getBindPhoneCallBack2CP() {
        return mBindPhoneCallBack2CP;
    }

    public void getUserBindStateListener(String name, IGameCallBack<Boolean> bindPhoneListener) {
        getUserBindList(name, bindPhoneListener);
    }

    private static void getUserBindList(String thirdName, IGameCallBack<Boolean> bindPhoneListener) {
        // Uses the application context from MSADeviceIdUtil, so no activity is needed; the request
        // body is an empty base request.
        RequestHttp.getInstance().doHttpActionWithPost(MSADeviceIdUtil.mApplication, URLConstant.GET_BIND_LIST, new Gson().toJson(new MRequestBase()), new GsonCallback<ResultBean>() {

            @Override
            public void onFinish(ResultBean info) {
                LogUtils.e(" 绑定列表返回结果 ： " + info.toString());
                // The data is read as a comma-separated string of bound names, and a null or empty
                // string answers false.
                String list = (String) info.getData();
                if (TextUtils.isEmpty(list)) {
                    bindPhoneListener.onSuccess(false);
                    return;
                }
                if (info.getCode() == 200) {
                    // VISITOR counts as bound whenever the code is 200 and the list is non-empty.
                    if ("VISITOR".equals(thirdName)) {
                        bindPhoneListener.onSuccess(true);
                        return;
                    }
                    // Matching is exact and case-sensitive, with no trimming. For list
                    // "GOOGLE,FACEBOOK", the name FACEBOOK gives true and FaceBook gives false.
                    String[] strList = list.split(",");
                    for (String boundName : strList) {
                        if (thirdName.equals(boundName)) {
                            bindPhoneListener.onSuccess(true);
                            return;
                        }
                    }
                    bindPhoneListener.onSuccess(false);
                } else {
                    // A non-200 code answers false rather than failure; only the onFailure path
                    // reports an error code.
                    bindPhoneListener.onSuccess(false);
                }
            }

            @Override
            public void onFailure(ResultBean info) {
                bindPhoneListener.onFailure(info.getCode(), info.getMsg());
            }
        });
    }


    public void setBindPhoneCallBack(BindPhoneCallBack bindPhoneCallBack) {
        mBindPhoneCallBack = bindPhoneCallBack;
    }

    public BindPhoneCallBack getBindPhoneCallBack() {
        return mBindPhoneCallBack;
    }

    public void setBindPhoneCallBackNull() {
        mBindPhoneCallBack = null;
    }

    public interface BindPhoneCallBack {
        void state();
    }

}

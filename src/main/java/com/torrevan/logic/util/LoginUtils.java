/*
 * Completes logins and holds the login screens' input and display helpers. On success,
 * setLoginResult picks the login data or the stored account, rejects it when token or userId is
 * missing, persists it, then hands over to setLoginResultBean. That method updates the globals and
 * notifies exactly one listener. onFailed is the failure counterpart. In both, a non-empty
 * Global.bindThirdName sends the result to the bind callback and clears the name; otherwise it
 * goes to the game callback. The other methods validate account input, format text and hints, and
 * filter the configured login types.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.InputCheckerUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.EdfApplication;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.tormerel.jtlyanalytics.plugin.point.AppsFlyer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

    /**
     * Time in milliseconds of the last click isFastClick accepted; starting at 0 lets the first
     * click through.
     */
    private static long lastClick = 0;

    /**
     * 设置登录数据
     */
    public static void setLoginResult(String nickName, int type, AccountPsdLoginBean data) {
        // While the login view is active, back() is posted to the Handler of the calling thread's
        // Looper. It runs after this method returns rather than inside it.
        if(LoginViewManager.getInstance().login_state){
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    LoginViewManager.getInstance().back();
                }
            });
        }

        AccountPsdLoginBean loginBean;
        // Without server data, the account stored on the device supplies userId, login time and
        // token; the token is trimmed.
        if (data == null) {
            loginBean = new AccountPsdLoginBean();
            AccountBean accountBean = AccountHelper.initAccount(EdfApplication.mApplication);

            loginBean.userId = accountBean.mUserId;
            loginBean.loginTime = accountBean.mLastLoginTime;
            loginBean.userToken = accountBean.mUserToken.trim();
        } else {
            loginBean = data;
        }
        // The given nickname always replaces any nickname from the server data.
        loginBean.nickName = nickName;

        // A missing token or a userId of 0 ends the flow: nothing is persisted and no callback is
        // told.
        if (TextUtils.isEmpty(loginBean.userToken) || 0 == loginBean.userId) {
            return;
        }

        // 这里保存的nickname 相当于用户名
        try {
            // The account is saved with the privacy-agreement flag false. A failed save is only
            // logged, and the login still completes.
            AccountHelper.updateAccount(SDKInitManager.getInstance().getAppContext(), nickName,
                    loginBean.userId, loginBean.userToken, type, false, loginBean.loginTime);
        } catch (Exception e) {
            LogUtils.e(e);
            e.printStackTrace();
        }

        setLoginResultBean(loginBean);
    }

    /**
     * 登录操作结果
     */
    private static void setLoginResultBean(AccountPsdLoginBean loginBean) {
        LoginResult loginResult = new LoginResult();
        loginResult.sign = loginBean.sign;
        loginResult.userId = loginBean.userId;
        loginResult.timestamp = loginBean.loginTime;
        // mobile is filled only when binds is present: "facebook" if the Facebook bind flag is
        // set, else empty.
        if(loginBean.binds!=null){
            loginResult.mobile = loginBean.binds.FACEBOOK?"facebook":"";
        }

        loginResult.newProductUser = loginBean.newProductUser;

        loginResult.nickName = loginBean.nickName;

        // These globals are set before any callback runs, so a listener reacting to onSuccess
        // already sees the new token and id.
        Global.USER_TOKEN = loginBean.userToken;
        Global.USER_ID = loginBean.userId;

        CaptchaLimitingManager.getInstance().initParams(loginBean.userToken, loginBean.userId);
        LoginViewManager.getInstance().clear();

        Global.isAutoLogin = true;

        // A pending bind goes only to the bind callback, and the name is cleared after that
        // callback returns. The game callback and the analytics login point are skipped.
        if (!TextUtils.isEmpty(Global.bindThirdName)) {
            LoginManager.getInstance().getBindPhoneCallBack2CP().onSuccess(loginResult);
            Global.bindThirdName = "";
            return;
        }

        // With no game callback registered, the analytics login point is skipped as well.
        if (LoginManager.getInstance().getIGameCallBack() == null) {
            return;
        }
        LoginManager.getInstance().getIGameCallBack().onSuccess(loginResult);
        AppsFlyer.getInstance().loginPoint(EdfApplication.mApplication,loginResult.userId+"");
    }

    public static void onFailed(Context context, int code, String msg) {
        LogUtils.e("Code=" + code + " Msg=" + msg);
        LoginViewManager.getInstance().login_state = false;
        // A failed bind is told to the bind callback, as setLoginResultBean does for its success.
        if (!TextUtils.isEmpty(Global.bindThirdName)) {
            // Here the name is cleared before the callback runs, the reverse of the success path.
            Global.bindThirdName = "";
            LoginManager.getInstance().getBindPhoneCallBack2CP().onFailure(code, msg);
            return;
        }
        if (LoginManager.getInstance().getIGameCallBack() == null) {
            return;
        }
        LoginManager.getInstance().getIGameCallBack().onFailure(code, msg);
    }

    /**
     * Invalidation keeps every stored field except the token, which is written as empty. A null
     * account is ignored.
     */
    public static void setDbAccountInvalid(Context context, DBHelper.SdkAccount dbAccount) {
        if (dbAccount == null) {
            return;
        }
        AccountHelper.updateAccount(context, dbAccount.userName, dbAccount.userId, "", dbAccount.loginType,
                dbAccount.isAgreementPrivacy, dbAccount.lastLoginTime);
    }

    public static void callWebBindPhoneState(Context context, String status) {
        // Only a WebManagerCenterActivity receives the status, as a JSON object {"status":
        // status}; other contexts are ignored.
        if (context instanceof WebManagerCenterActivity) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", status);
                ((WebManagerCenterActivity) context).callHandler(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setPsdVisibility(Context context, boolean bShow, EditText mInputPsdEt, ImageView mEyeImg, int i) {
        // bShow true shows the password as plain text and sets the "login_password_invisible"
        // icon; false masks it and sets "login_password_visible".
        if (bShow) {
            mInputPsdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyeImg.setImageResource(GetResUtils.getDrawableId(context, "login_password_invisible"));
        } else {
            mInputPsdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyeImg.setImageResource(GetResUtils.getDrawableId(context, "login_password_visible"));
        }
    }

    public static void doHuaWeiToastCovered(Context context) {
        // Acts only on devices whose manufacturer is Huawei and only for an Activity. It hides the
        // soft keyboard when the focused field is an EditText with either of the two input types
        // checked.
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei") && context instanceof Activity) {
            final View view = ((Activity) context).getWindow().getDecorView().findFocus();
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                if (editText.getInputType() == 0x81 || editText.getInputType() == 0x90) {
                    final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    public static boolean accountPsdCheck(Context context, String accountNumber, String password, boolean isConfirm, String confirmPsd) {

        // The keyboard is hidden before any of the toasts below can appear.
        doHuaWeiToastCovered(context);

        // The checks run in a fixed order and stop at the first failure, each with its own toast:
        // missing fields, account format, password format, password match, network. The confirm
        // field is required only when isConfirm is true.
        if (TextUtils.isEmpty(accountNumber) || TextUtils.isEmpty(password) || (isConfirm && TextUtils.isEmpty(confirmPsd))) {
            ToastUtils.show(context,
                    context.getString(GetResUtils.getStringId(context, "login_account_psd_null_tips")));
            return false;
        }

        boolean isAccountOk =
                InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkUsername(accountNumber, context));

        if (!isAccountOk) {
            ToastUtils.show(context,
                    context.getString(GetResUtils.getStringId(context, "login_account_wrong_tips")));
            return false;
        }

        boolean isPasswordOk =
                InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkPassword(password, context));
        // The confirm password is checked only when the first password passed. For example,
        // "abc123" with confirm "abc124" passes both format checks and then fails the match check
        // at 518.
        boolean isConfirmOk =
                isPasswordOk && isConfirm && InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkPassword(confirmPsd, context));
        if (!isPasswordOk || (isConfirm && !isConfirmOk)) {
            ToastUtils.show(context,
                    context.getString(GetResUtils.getStringId(context, "login_password_wrong_tips")));
            return false;
        }

        if (isConfirm && !password.equals(confirmPsd)) {
            ToastUtils.show(context,
                    context.getString(GetResUtils.getStringId(context, "login_password_not_equal_tips")));
            return false;
        }

        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.showErrorNetwork(context);
            return false;
        }
        return true;
    }

    /**
     * 判断是否是快速点击
     */
    public static boolean isFastClick() {
        // Returns false when called within 1000 ms of the last accepted call, and that call does
        // not reset the timer. Otherwise it records the time and returns true.
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }

    public static void setEtHintSize(EditText et, String hint) {
        SpannableString str = new SpannableString(hint);
        // The 14 dip size covers the whole hint; wrapping it in SpannedString keeps that span on
        // the hint.
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(14, true); //true 表示单位是dip
        str.setSpan(spanSize, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString ss = new SpannedString(str);
        et.setHint(ss);
    }

    public static float dip2Px(Activity activity, float f) {
        // Converts dp to pixels, rounding half up through the int cast. For example, 3 at density
        // 1.5 gives 4.5 + 0.5, so 5.
        return (int) (f * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String replacePhoneNum(String phoneNum) {
        // Every run of 11 digits keeps its first three and last four, for example "12345678901"
        // becomes "123****8901"; shorter digit runs are left unchanged.
        return phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public static String[] getLoginTypes(Context mContext, String mLoginTypesStr) {

        // An empty or null setting gives null, not an empty array.
        if (TextUtils.isEmpty(mLoginTypesStr)) {
            return null;
        }

        // The types are separated by "|". For example, "GOOGLE|ONE_KEY|APPLE" on a device without
        // a SIM card gives ["GOOGLE"], because "ONE_KEY" needs a SIM card and "APPLE" is always
        // dropped.
        String[] loginTypes = mLoginTypesStr.split("\\|");

        List<String> typeList = new ArrayList<>();
        for (String loginType : loginTypes) {

            if (!AndroidSystemUtils.hasSimCard(mContext) && loginType.equals("ONE_KEY")) {
                continue;
            }

            if (loginType.equals("APPLE"))
            {
                continue;
            }

            typeList.add(loginType);
        }

        return typeList.toArray(new String[0]);
    }
}

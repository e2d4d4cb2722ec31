/*
 * Shows a full-screen, top-anchored dialog naming the saved account that is about to sign in, then
 * signs in with its stored token after a two-second countdown. The constructor keeps the
 * AccountBean and the failure callback, loads the layout and stretches the window. initView copies
 * the account fields, picks an icon and tip text per login type, and starts the timer. When the
 * timer finishes, an empty token is reported through AutoLoginCallback. A missing network only
 * shows a toast. Otherwise LoginHelper.tokenLogin runs, and its CallFinishDialog result cancels
 * the timer and dismisses the dialog.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.util.LoginHelper;

public class LoginAutoLoginDialog extends BaseDialog {

    private Activity mActivity;
    private String mUserAccountNameStr;
    private String mPsdStr;
    private int mLoginType;
    private TextView mAutoLoginTv;
    private ImageView mAutoImg;
    private AccountBean mAccountBean;
    private String mTokenStr;
    private CountDownTimer mCountDownTimer;
    private AutoLoginCallback mAutoLoginCallback;
    public LoginAutoLoginDialog(Activity activity, AccountBean accountBean, AutoLoginCallback callback) {
        super(activity, Global.LOGINAUTOLOGINDIALOG);
        this.mActivity = activity;
        mAccountBean = accountBean;
        mAutoLoginCallback = callback;
        setLayoutByName("zshy_login_auto_login", "zshy_login_auto_login");
        // Zero decor padding plus MATCH_PARENT size at Gravity.TOP makes the dialog cover the
        // whole window from its top-left corner.
        Window window = getWindow();
        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    protected void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        mAutoLoginTv = findViewById(GetResUtils.getId(mActivity, "login_auto_login_content"));
        mAutoImg = findViewById(GetResUtils.getId(mActivity, "login_auto_img"));

        // With a null account the icon and text keep their layout defaults and mTokenStr stays
        // null, so onFinish takes the failure path.
        if (mAccountBean != null) {
            mUserAccountNameStr = mAccountBean.mUserName;
            mTokenStr = mAccountBean.mUserToken;
            mPsdStr = mAccountBean.mUserPsd;
            mLoginType = mAccountBean.mLoginType;
            setAutoImageView(mLoginType);


            // Accounts with no user name are labelled as tourists. For a tourist login, the label
            // is the "tourist" string plus the last four characters of the user id, so id 10023456
            // gives the "tourist" string followed by 3456.
            if (TextUtils.isEmpty(mUserAccountNameStr)) {
                if (mLoginType == LoginType.TOURIST_LOGIN_TYPE) {
                    String touristId = String.valueOf(mAccountBean.mUserId);
                    String tempTourist = mActivity.getString(GetResUtils.getStringId(mActivity, "tourist")) + touristId.substring(touristId.length()-4);
                    mAutoLoginTv.setText(String.format(mActivity.getString(GetResUtils.getStringId(mActivity, "login_auto_login_tips")), tempTourist));
                } else {
                    // Any other login type with no name shows only the plain "tourist" string in
                    // the tip.
                    mAutoLoginTv.setText(String.format(mActivity.getString(GetResUtils.getStringId(mActivity, "login_auto_login_tips")), mActivity.getString(GetResUtils.getStringId(mActivity, "tourist"))));
                }

            } else {
                if (mLoginType == LoginType.MOBILE_CODE_LOGIN_TYPE) {
                    // Masks the middle four digits of an 11-digit run, so 13812345678 becomes
                    // 138****5678. A name without such a run is shown unchanged.
                    mAutoLoginTv.setText(String.format(mActivity.getString(GetResUtils.getStringId(mActivity, "login_auto_login_tips")), mUserAccountNameStr.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")));
                } else {
                    mAutoLoginTv.setText(String.format(mActivity.getString(GetResUtils.getStringId(mActivity, "login_auto_login_tips")), mUserAccountNameStr));
                }
            }
        }
        // 2000 ms total with 1000 ms ticks. onTick does nothing, so the only effect is onFinish
        // about two seconds after start.
        mCountDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // An empty token reports code -1 to the callback when one is set, and then
                // dismisses whether or not a callback exists.
                if (TextUtils.isEmpty(mTokenStr)) {
                    if (null != mAutoLoginCallback) {
                        mAutoLoginCallback.autoLoginFail(-1,"token异常 ");
                    }
                    dismiss();
                    return;
                }
                // Going offline only toasts and dismisses; AutoLoginCallback is not told.
                if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
                    ToastUtils.showErrorNetwork(mActivity);
                    dismiss();
                    return;
                }
                // mAccountBean is non-null here: a null account leaves mTokenStr empty, and that
                // path returned above.
                LoginHelper.tokenLogin(mActivity, mTokenStr, mAccountBean.mUserName,mAccountBean.mLoginType, new CallFinishDialog() {
                    @Override
                    public void result() {
                        if(null != mCountDownTimer) {
                            mCountDownTimer.cancel();
                        }
                        dismiss();
                    }
                });
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Login types not listed below keep the icon from the layout.
     */
    private void setAutoImageView(int loginType) {
        switch (loginType) {
            case LoginType.MOBILE_CODE_LOGIN_TYPE:
                mAutoImg.setImageResource(GetResUtils.getDrawableId(mActivity, "login_phone_number"));
                break;
            case LoginType.ACCOUNT_PSD_LOGIN_TYPE:
                mAutoImg.setImageResource(GetResUtils.getDrawableId(mActivity, "login_password"));
                break;
            case LoginType.TOURIST_LOGIN_TYPE:
                mAutoImg.setImageResource(GetResUtils.getDrawableId(mActivity, "login_tourist"));
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Receives only the empty-token failure, with code -1.
     */
    public interface AutoLoginCallback {
        void autoLoginFail(int code, String msg);
    }

    /**
     * Passed to LoginHelper.tokenLogin. Its result closes this dialog.
     */
    public interface CallFinishDialog {
        void result();
    }

}

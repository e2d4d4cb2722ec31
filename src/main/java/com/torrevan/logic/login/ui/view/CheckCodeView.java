/*
 * Verification-code entry view. The constructor inflates the layout, reads the type and phone
 * number from a JSON string, wires the views and starts a 60-second resend countdown on the time
 * label. Tapping the label when it is clickable asks LoginHelper.sendCode to resend, and error
 * code 2 restarts the countdown. PassView callbacks animate the window's decor bottom padding in
 * landscape as the keyboard shows or hides. Completed input goes to goLogin, which first checks
 * the network. The countdown holds its label weakly and cancels itself once the label is gone.
 */
package com.torrevan.logic.login.ui.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.logic.view.OnPasswordInputFinish;
import com.torrevan.logic.view.PassView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCodeView extends LinearLayout implements View.OnClickListener {
    private TextView sendToPhoneNumTv;
    private TextView codeTimeTv;
    private PassView mPassView;
    private TextView mNeedHelpTv;
    private Context mContext;
    private String mPhoneNumStr;
    /**
     * True for LoginType.BINDPHONE and false for MOBILE_CODE_LOGIN_TYPE. Any other type leaves the
     * default false.
     */
    private boolean isBindPhone;
    private CheckCodeCountDownTimer mCodeCountDownTimer = null;
    /**
     * 1 * 1000 * 60 = 60000 ms, a one-minute countdown.
     */
    private long futureTime = 1 * 1000 * 60;

    public CheckCodeView(Context context, String codeStr) {
        super(context);
        View view = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_login_verification_code_dialog"), null, false);
        this.mContext = context;
        // Must run before initView, because initView reads mPhoneNumStr for the phone label.
        this.configParams(codeStr);
        this.initView(view, context);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void configParams(String codeStr) {
        try {
            // Malformed JSON only prints a stack trace and leaves the defaults: null phone and
            // isBindPhone false. A missing "type" reads as 0 and a missing "phoneNumber" as an
            // empty string.
            JSONObject json = new JSONObject(codeStr);
            int phoneType = json.optInt("type");
            if (LoginType.BINDPHONE == phoneType) {
                isBindPhone = true;
            } else if (LoginType.MOBILE_CODE_LOGIN_TYPE == phoneType) {
                isBindPhone = false;
            }
            mPhoneNumStr = json.optString("phoneNumber");
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView(View view, Context context) {
        // Any exception here is printed and swallowed, so the view can end up half-wired with no
        // countdown running.
        try {
            sendToPhoneNumTv = view.findViewById(GetResUtils.getId(mContext,"verification_code_phone"));
            this.codeTimeTv = view.findViewById(GetResUtils.getId(mContext,"verification_code_time"));
            this.codeTimeTv.setOnClickListener(this);


            if (!TextUtils.isEmpty(this.mPhoneNumStr)) {
                this.sendToPhoneNumTv.setText(String.format(mContext.getResources().getString(GetResUtils.getStringId(mContext,"login_send_code_phone")), mPhoneNumStr));
            }

            this.mPassView = view.findViewById(GetResUtils.getId(mContext,"verification_code_pass_view"));
            this.setPassView();

            this.mNeedHelpTv = view.findViewById(GetResUtils.getId(mContext,"verification_code_need_help"));
            this.mNeedHelpTv.setOnClickListener(this);

            mCodeCountDownTimer = new CheckCodeCountDownTimer(codeTimeTv, futureTime, 1000 );
            mCodeCountDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // The return stops the help check once the time label has handled the click.
        if (v == codeTimeTv) {
            goRetryCheckCode();
            return;
        }

        if (v == mNeedHelpTv) {
            CaptchaLimitingManager.getInstance().toWebServer(mContext);
        }
    }



    private void goRetryCheckCode() {
        // Resends for the "LOGIN" scene to the stored number. Only error code 2 restarts the
        // countdown; other codes leave the label as onFinish left it.
        SendVerifyCode sendVerifyCode = new SendVerifyCode("LOGIN", mPhoneNumStr);
        LoginHelper.sendCode(mContext, sendVerifyCode, 2, new CodeFinishCallBack() {
            @Override
            public void result(int errCode) {
                if (2 == errCode) {
                    setViewAndTimer();
                }
            }
        });
    }

    private void setPassView() {
        this.mPassView.setOnFinishInput(new OnPasswordInputFinish() {
            public void onShow() {
                if (LoginUtils.isLandscape(mContext) && mContext instanceof Activity) {
                    Activity activity = (Activity)mContext;
                    // With a single target value, ObjectAnimator reads the start value from
                    // ViewWrapper.getPadding. It then drives setPadding over 200 ms up to 150 dp
                    // of bottom padding, lifting the content above the keyboard in landscape.
                    ObjectAnimator.ofInt(new CheckCodeView.ViewWrapper(activity.getWindow().getDecorView()), "Padding", new int[]{(int)LoginUtils.dip2Px(activity, 150.0F)}).setDuration(200L).start();
                }

            }

            public void onHide() {
                if (LoginUtils.isLandscape(mContext) && mContext instanceof Activity) {
                    Activity activity = (Activity)mContext;
                    // Animates the bottom padding back to 0 over the same 200 ms.
                    ObjectAnimator.ofInt(new CheckCodeView.ViewWrapper(activity.getWindow().getDecorView()), "Padding", new int[]{(int)LoginUtils.dip2Px(activity, 0.0F)}).setDuration(200L).start();
                }

            }

            public void inputFinish() {
                goLogin();
            }
        });
    }

    /**
     * The code string is read before the network check, and going offline returns before either
     * branch runs.
     */
    private void goLogin() {
        String codeStr = mPassView.getStrPassword();
        if (!AndroidSystemUtils.isNetworkConnected(mContext)) {
            ToastUtils.showErrorNetwork(mContext);
            return;
        }

        // verification code login
        if (!isBindPhone) {

        } else {// bind phone

        }
    }

    private void clearEditText() {
        this.mPassView.clearAll();
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    private void cancelTimer() {
        if (null != this.mCodeCountDownTimer) {
            this.mCodeCountDownTimer.cancle();
            this.mCodeCountDownTimer = null;
        }
    }

    /**
     * Restores the grey text colour that onFinish replaced with yellow, then starts a fresh full
     * 60-second timer.
     */
    private void setViewAndTimer() {
        this.codeTimeTv.setTextColor(Color.parseColor(mContext.getResources().getString(GetResUtils.getColorId(mContext, "edf_color_black_grey"))));
        mCodeCountDownTimer = new CheckCodeCountDownTimer(this.codeTimeTv, this.futureTime , 1000 );
        mCodeCountDownTimer.start();

    }

    /**
     * Inner, not static, because it reads the outer mContext for its string and colour resources.
     */
    class CheckCodeCountDownTimer extends CountDownTimer {

        /**
         * A weak reference keeps the running timer from holding the TextView in memory after the
         * view goes away.
         */
        WeakReference<TextView> mCodeTime;

        public CheckCodeCountDownTimer(TextView mCodeTime, long millisInFuture, long countDownInterval) {
            super(millisInFuture,countDownInterval);
            this.mCodeTime = new WeakReference<TextView>(mCodeTime);
        }

        @Override
        public void onFinish() {
            if (null == mCodeTime.get()) {
                cancle();
                return;
            }
            this.mCodeTime.get().setText(GetResUtils.getStringId(mContext, "login_retry_send_code"));
            // Re-enables clicks so the user can request a resend; onTick disables them while
            // counting down.
            this.mCodeTime.get().setClickable(true);

            this.mCodeTime.get().setBackground(null);
            this.mCodeTime.get().setTextColor(Color.parseColor(mContext.getResources().getString(GetResUtils.getColorId(mContext, "edf_color_yellow"))));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null == mCodeTime.get()) {
                cancle();
                return;
            }
            this.mCodeTime.get().setClickable(false);
            // Integer division truncates, so 45300 ms left shows "45S".
            this.mCodeTime.get().setText(millisUntilFinished / 1000 + "S");
        }

        public void cancle() {
            this.cancel();
        }
    }


    /**
     * Exposes the target's bottom padding as an int property named "Padding" so ObjectAnimator can
     * animate it. setPadding zeroes the other three sides.
     */
    private static class ViewWrapper {
        private View mTarget;

        public ViewWrapper(View target) {
            this.mTarget = target;
        }

        public int getPadding() {
            Log.i("LYSDK", "getPaddingBottom === " + this.mTarget.getPaddingBottom());
            return this.mTarget.getPaddingBottom();
        }

        public void setPadding(int padding) {
            this.mTarget.setPadding(0, 0, 0, padding);
            Log.i("LYSDK", "sePadding === ");
        }
    }

    public interface CodeFinishCallBack {
        void result(int errCode);
    }
}

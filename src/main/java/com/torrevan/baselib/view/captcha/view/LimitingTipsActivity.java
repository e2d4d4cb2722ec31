/*
 * Full-screen notice shown for rate limiting (viewType 1) or for a loading error (viewType 2), set
 * up from the extras sent by CaptchaLimitingManager.showLimitingTipsView. Type 1 shows the warning
 * text and a reconnect button that stays locked during a five-second countdown. Type 2 shows a
 * refresh image. A tap on either button reports a state code to the CallHttpRequest registered on
 * the manager and closes the screen; the close image cancels the countdown and closes without
 * reporting.
 */
package com.torrevan.baselib.view.captcha.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import java.lang.ref.WeakReference;

/**
 * 请求服务类型比较高 界面提示
 * type 1= 限制请求提示 倒计时结束后可重连
 * type 2 = 错误信息提示
 */

public class LimitingTipsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mCloseImg;
    private TextView mReconnectTv;
    private String mWarningTipsStr;
    private TextView mWarningTipsTv;
    private LinearLayout mLimitTipsLl;


    private int mViewType;
    private LinearLayout mErrorMsgLl;
    private ImageView mRefreshImg;
    private TextView mNeedHelpTv;

    private TipsCountDownTimer mTipsCountDownTimer;
    private boolean isSdkInitRetry;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity comes from BaseActivity; it must be set before the click handler and the timer
        // text use it.
        mActivity = LimitingTipsActivity.this;

        setContentView(findLayoutId("zshy_limiting_tips_layout"));
        mWarningTipsStr = getIntent().getStringExtra("limitTips");
        // Any other viewType, including the default 0, wires up no panel, so only the close image
        // responds to taps.
        mViewType = getIntent().getIntExtra("viewType", 0);
        isSdkInitRetry = getIntent().getBooleanExtra("isSdkInitRetry", false);
        LogUtils.d("WarningTips==" + mWarningTipsStr + " viewType== " + mViewType);
        initView();

    }


    @Override
    public void showLoading() {

    }

    @Override
    public void cancelLoading() {

    }


    @Override
    public void onClick(View v) {
        // The timer is cancelled before finish so that no ticks touch a closed screen.
        if (v == mCloseImg) {
            if (mActivity != null) {
//                取消计时器
                cancelTipsTimer();
            }
            finish();

        } else if (v == mReconnectTv) {
            // With no CallHttpRequest registered, a tap does nothing and the screen stays open.
            if (CaptchaLimitingManager.getInstance().getCallHttpRequest() != null) {
                if (mActivity != null) {
                    CaptchaLimitingManager.getInstance().getCallHttpRequest().result(ConstantUtils.STATE_CODE_1);
                }
                finish();
            }
        } else if (v == mRefreshImg) {
            if (CaptchaLimitingManager.getInstance().getCallHttpRequest() != null) {
                // For example, isSdkInitRetry true gives type 3, and false gives type 2.
                int type = isSdkInitRetry == true ? ConstantUtils.STATE_CODE_3 : ConstantUtils.STATE_CODE_2;
                if (CaptchaLimitingManager.getInstance().getCallHttpRequest() != null) {
                    CaptchaLimitingManager.getInstance().getCallHttpRequest().result(type);
                }
                finish();
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mCloseImg = findViewId("limiting_tips_close");
        mCloseImg.setOnClickListener(this);

        mLimitTipsLl = findViewId("limiting_tips_ll");
        mErrorMsgLl = findViewId("error_message_ll");


        // Each panel's views are looked up only in its own branch, so the other panel's fields
        // stay null and never match in onClick.
        if (1 == mViewType) {
//            服务器繁忙显示
            mLimitTipsLl.setVisibility(View.VISIBLE);
            mErrorMsgLl.setVisibility(View.GONE);
            mWarningTipsTv = findViewId("limiting_tips_warning_tips");
            if (!TextUtils.isEmpty(mWarningTipsStr)) {
                mWarningTipsTv.setText(mWarningTipsStr);
            }

            mReconnectTv = findViewId("limiting_tips_reconnect");
            mReconnectTv.setOnClickListener(this);

//            设置计时器
            setViewTipsTimer();
        } else if (2 == mViewType) {
//            网络加载异常显示
            mLimitTipsLl.setVisibility(View.GONE);
            mErrorMsgLl.setVisibility(View.VISIBLE);
            mRefreshImg = findViewId("error_message_refresh_img");
            mRefreshImg.setOnClickListener(this);

            mNeedHelpTv = findViewId("error_message_help_tv");
            mNeedHelpTv.setOnClickListener(this);
        }

    }

    //    计时总时长(毫秒)
    private long futureTime = 5000;

    //    设置计时器滚动
    private void setViewTipsTimer() {
        // The timer takes the button from the outer field mReconnectTv, which must already be set.
        mTipsCountDownTimer = new TipsCountDownTimer(mReconnectTv, futureTime, 1000);
        mTipsCountDownTimer.start();
    }

    //    取消计时器
    private void cancelTipsTimer() {
        // Does nothing when no timer exists, and nulling the field lets this be called more than
        // once.
        if (mTipsCountDownTimer != null) {
            mTipsCountDownTimer.cancle();
            mTipsCountDownTimer = null;
        }
    }

    //      重连倒计时类
    class TipsCountDownTimer extends CountDownTimer {
        /**
         * Held weakly, so the timer does not keep the button alive.
         */
        WeakReference<TextView> mReconnectTvRef;

        public TipsCountDownTimer(TextView btn, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mReconnectTvRef = new WeakReference<>(mReconnectTv);
        }

        // 正常的计时回调
        @Override
        public void onTick(long millisUntilFinished) {
            // If the button has been collected, the timer stops itself.
            if (mReconnectTvRef.get() == null) {
                this.cancel();
                return;
            }
            // The button stays locked while counting; for example, 3400 ms left gives 3400/1000 =
            // 3, followed by the countdown string.
            mReconnectTvRef.get().setClickable(false);
            mReconnectTvRef.get().setText((millisUntilFinished / 1000) + mActivity.getString(findStringId("server_countdown_reconnect")));

        }

        // 计时结束回调
        @Override
        public void onFinish() {
            if (mReconnectTvRef.get() == null) {
                this.cancel();
                return;
            }
            // The text is set from a resource id, then the button is unlocked and given a new
            // background colour.
            mReconnectTvRef.get().setText(findStringId("server_is_reconnect"));
            mReconnectTvRef.get().setClickable(true);
            mReconnectTvRef.get().setBackgroundColor(Color.parseColor("#F29948"));
        }

        /**
         * Delegates to CountDownTimer.cancel.
         */
        public void cancle() {
            cancel();
        }
    }
}

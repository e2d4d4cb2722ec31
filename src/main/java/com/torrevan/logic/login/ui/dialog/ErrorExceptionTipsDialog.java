/*
 * Shows an error-tip dialog whose picture, title and message come from the constructor arguments,
 * with an optional callback. The constructor stores these values and loads the layout by name
 * under the Global.ERROREXCEPTIONTIPSDIALOG key. initView looks up the views, fills them through
 * setViewDisplay and registers this object as their click listener. Tapping close asks
 * DialogManager to finish the dialog under the same key. Tapping the refresh image, which only
 * picture code 2 makes visible, runs SDK initialisation again with the stored callback when the
 * network is up, or shows a network toast when it is not.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.SDKInitManager;

public class ErrorExceptionTipsDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mCloseImg;
    private ImageView mErrorMsgPic;
    private ImageView mRefreshImg;
    private TextView mErrorMsgNameTv;
    private TextView mErrorMsgContentTv;
    private TextView mNeedHelpTv;
    private Activity mActivity;
    /**
     * Picture code: 2 is network, 3 is pay, and 4 or any other value uses the generic tips
     * picture. Only 2 also enables refresh.
     */
    private int mPicSelect;
    private String mTipsNameStr;
    private String mTipsContentStr;

    /**
     * Stays null when the four-argument constructor is used, and then a refresh tap does nothing.
     */
    private IGameCallBack<String> callBack;

    public ErrorExceptionTipsDialog(Activity activity, int pic, String tipsName, String tipsContent) {
        super(activity, Global.ERROREXCEPTIONTIPSDIALOG);
        this.mActivity = activity;
        this.mPicSelect = pic;
        this.mTipsNameStr = tipsName;
        this.mTipsContentStr = tipsContent;
        setLayoutByName("edf_error_message_layout", "edf_error_message_layout");
    }

    public ErrorExceptionTipsDialog(Activity activity, int pic, String tipsName, String tipsContent, IGameCallBack<String> callBack) {
        super(activity, Global.ERROREXCEPTIONTIPSDIALOG);
        this.mActivity = activity;
        this.mPicSelect = pic;
        this.mTipsNameStr = tipsName;
        this.mTipsContentStr = tipsContent;
        this.callBack = callBack;
        setLayoutByName("edf_error_message_layout", "edf_error_message_layout");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mCloseImg = findViewId("error_message_close_img");
        mErrorMsgPic = findViewId("error_message_pic_img");
        this.mRefreshImg = findViewId("error_message_refresh_img");
        mErrorMsgNameTv = findViewId("error_message_content_tv");
        mErrorMsgContentTv = findViewId("error_message_tv");
        mNeedHelpTv = findViewId("error_message_help_tv");

        // Must come after the view lookups above, because setViewDisplay writes into those views.
        setViewDisplay(mPicSelect, mTipsNameStr, mTipsContentStr);

        mCloseImg.setOnClickListener(this);
        this.mRefreshImg.setOnClickListener(this);
        mNeedHelpTv.setOnClickListener(this);
    }

    /**
     * Portrait takes the full screen width. Landscape takes half of it with integer division, so a
     * 2401 px wide screen gives 2401 * 1 / 2 = 1200.
     */
    private void setDefaultPosition(Activity activity) {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // allow window occupy
            // the entire screen width
            params.width = activity.getResources().getDisplayMetrics().widthPixels;
        } else {
            params.width = activity.getResources().getDisplayMetrics().widthPixels * 1 / 2;
        }
        getWindow().setAttributes(params);
    }

    private void setViewDisplay(int picType, String name, String content) {
        // Only code 2 makes the refresh image visible. For every other code it keeps the
        // visibility set in the layout.
        if (2 == picType) {
            mErrorMsgPic.setImageResource(GetResUtils.getDrawableId(mActivity, "error_network_exception"));
            this.mRefreshImg.setVisibility(View.VISIBLE);
        } else if (3 == picType) {
            mErrorMsgPic.setImageResource(GetResUtils.getDrawableId(mActivity, "error_pay_exception"));
        } else if (4 == picType) {
            mErrorMsgPic.setImageResource(GetResUtils.getDrawableId(mActivity, "error_exception_tips"));
        } else {
            mErrorMsgPic.setImageResource(GetResUtils.getDrawableId(mActivity, "error_exception_tips"));
        }

        // Both texts are set or neither is. For example, name "Error" with empty content leaves
        // both views showing their layout defaults.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) return;
        mErrorMsgNameTv.setText(name);
        mErrorMsgContentTv.setText(content);
    }


    @Override
    public void onClick(View v) {
        // These checks are separate ifs rather than else-ifs, but a clicked view can match at most
        // one of them.
        if (v == mCloseImg) {
            DialogManager.getInstance().finishDialog(this, Global.ERROREXCEPTIONTIPSDIALOG);
        }
        // Refresh needs all three conditions: the refresh image was tapped, the picture code is 2,
        // and a callback was supplied.
        if (v == this.mRefreshImg && 2 == mPicSelect && this.callBack != null) {
            if (AndroidSystemUtils.isNetworkConnected(mActivity)) {
                SDKInitManager.getInstance().initSDK(mActivity,false,this.callBack);
            } else {
                ToastUtils.showErrorNetwork(mActivity);
            }
        }
        if (v == mNeedHelpTv) {

        }
    }


}

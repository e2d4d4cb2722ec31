/*
 * Abstract dialog with a transparent window, no title and no cancel-on-back, which registers
 * itself with DialogManager under a caller-given name once it is created. A subclass calls
 * setLayoutByName to inflate the portrait or landscape layout that matches the owning activity's
 * current orientation, after which its initView and initData hooks run in that order. Name-based
 * resource and view lookups resolve against the owning activity.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.torrevan.baselib.utils.GetResUtils;

/**
 * 自定义对话框
 */


public abstract class BaseDialog extends Dialog {

    private Activity mActivity;
    private long lastClick = 0;
    private String dialogName;


    public BaseDialog(Activity activity, String name) {
        super(activity);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature is requested here, before setLayoutByName sets any content, because
        // window features cannot be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches will not close it, so closing has to go through
        // dismiss, for example via DialogManager.finishDialog.
        setCancelable(false);
        mActivity = activity;
        dialogName = name;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, so a dialog that is constructed but never shown is
        // never put on the manager's stack or timed.
        DialogManager.getInstance().addDialog(mActivity, this, dialogName);

    }

    public void setLayoutByName(String portraitLayoutName, String landscapeLayoutName) {
        if (!isLandscape()) {
            setContentView(GetResUtils.getLayoutId(mActivity, portraitLayoutName));
        } else {
            setContentView(GetResUtils.getLayoutId(mActivity, landscapeLayoutName));
        }
        // The hooks run only after setContentView so they can find views in the inflated layout.
        initView();
        initData();

    }


    /**
     * 是否横屏
     */
    public boolean isLandscape() {
        int ori = mActivity.getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected boolean isFastClick() {
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }

    protected <T> T findViewId(String viewName) {
        return (T) findViewById(GetResUtils.getId(mActivity, viewName));
    }

    protected int findStringId(String string) {
        return GetResUtils.getStringId(mActivity, string);
    }

    protected int findColorId(String colorName) {
        return GetResUtils.getColorId(mActivity, colorName);
    }

    protected int findDrawableId(String drawableName) {
        return GetResUtils.getDrawableId(mActivity, drawableName);
    }

    public abstract void initView();


    public abstract void initData();

}

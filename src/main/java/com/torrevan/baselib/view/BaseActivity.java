/*
 * Abstract activity base giving subclasses name-based resource and view lookups, a one-second
 * click throttle, and abstract hooks for building the view, loading data and showing or hiding a
 * loading dialog. Every name lookup goes through GetResUtils against the public mActivity field,
 * not this, so the lookups depend on a subclass having assigned it.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrevan.baselib.utils.GetResUtils;

public abstract class BaseActivity extends Activity {

    public Activity mActivity;
    private long lastClick = 0;


    /**
     * Returns true and stamps lastClick only when more than 1000 ms have passed since the last
     * accepted call; rejected calls keep the old stamp. Example: accepted at 5000, a call at 5800
     * gives false, and a call at 6100 gives true and becomes the new stamp.
     */
    protected boolean isFastClick() {
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }

    protected int findLayoutId(String layoutName) {
        return GetResUtils.getLayoutId(mActivity, layoutName);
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

    //加载Dialog
    public abstract void showLoading();

    //取消加载Dialog
    public abstract void cancelLoading();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the newest one rather than the
        // one that first launched the activity.
        setIntent(intent);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }


}

/*
 * Wraps a game's login callback so that a successful login first initialises local purchase data
 * for the activity and then passes the result on; failures pass through unchanged.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;

import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.pay.PayHelper;

public class GameLoginCallBackImpl implements IGameCallBack<LoginResult> {

    private IGameCallBack<LoginResult> mGameCallBack;
    private Activity mActivity;

    public GameLoginCallBackImpl(Activity activity, IGameCallBack<LoginResult> gameCallBack) {
        mActivity = activity;
        mGameCallBack = gameCallBack;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // A null result, activity or wrapped callback drops the success silently, and purchase
        // init is skipped too.
        if (loginResult != null) {
            if (mActivity != null && mGameCallBack != null) {
                PayHelper.initMainPurchaseInLocal(mActivity);
                mGameCallBack.onSuccess(loginResult);
            }
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        if (mGameCallBack == null) {
            return;
        }
        mGameCallBack.onFailure(code, msg);
    }
}

/*
 * Opens the user center or the customer service page in WebManagerCenterActivity, taking the URL
 * from Global. Both go through one helper that first requires a non-empty URL and a non-empty user
 * token.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;

public class GameCenterManager {

    private volatile static GameCenterManager mInstance;
    private Activity mActivity;

    private GameCenterManager() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static GameCenterManager getInstance() {
        if (mInstance == null) {
            synchronized (GameCenterManager.class) {
                if (mInstance == null) {
                    mInstance = new GameCenterManager();
                }
            }
        }
        return mInstance;
    }

    public void showUserCenter(Activity activity) {
        gotoWebManagerCenter(activity, Global.userCenterUrl);
    }

    public void showCustomerService(Activity activity) {
        gotoWebManagerCenter(activity, Global.serviceUrl);
    }

    private void gotoWebManagerCenter(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        // An empty URL or an empty USER_TOKEN, as before login, shows the logout tip toast instead
        // of opening the page.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(Global.USER_TOKEN)) {
            ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "login_logout_tips")));
        } else {
            Intent intent = new Intent(activity, WebManagerCenterActivity.class);
            intent.putExtra("loadUrl", url);
            activity.startActivity(intent);
        }
    }

}

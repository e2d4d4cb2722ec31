/*
 * Singleton placeholder for a further third-party login. The constructor checks by reflection
 * whether a sign-in service class is present, and startLogin reports a -1 failure when it is not,
 * then stores the activity and callback. The remaining methods have empty bodies, so no sign-in
 * runs and no success is ever reported.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.Intent;

public class HuaweiLogin {
    private Activity mActivity;
    private ThirdPartOauth mOauth;
    private String TAG = HuaweiLogin.class.getSimpleName();
    private boolean isImplement = false;

    private HuaweiLogin() {
        try {
            // ClassNotFoundException is caught below and leaves isImplement at false.
            Class huaweiClass = Class.forName("com.huawei.hms.support.hwid.service.HuaweiIdAuthService");
            if (huaweiClass == null) {
                isImplement = false; // 反射失败
            } else {
                isImplement = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static HuaweiLogin getInstance() {
        return HuaweiInstance.INSTANCE;
    }

    public void startLogin(Activity activity, ThirdPartOauth oauth) {
        if (!isImplement) {
            oauth.OAuthFailed(-1, "huawei login unRegist");
        }

        mActivity = activity;
        mOauth = oauth;
    }

    // 华为登录尚未接入，以下方法为空实现
    private void connectHuaweiApi() {
    }

    private void currentPlayerInfo(Activity activity) {
    }

    private void getPlayId(Intent data) {
    }

    private void showFloatViewBuoyClient() {
    }

    public int getRequestCode(){
        // Returns a constant that no method here uses.
        return 8888;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void signIn(Activity activity) {
    }

    /**
     * Class initialization creates INSTANCE once, on the first getInstance call.
     */
    static class HuaweiInstance {
        public static final HuaweiLogin INSTANCE = new HuaweiLogin();
    }
}

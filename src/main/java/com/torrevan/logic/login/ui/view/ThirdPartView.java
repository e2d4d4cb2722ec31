/*
 * Starts a third-party OAuth login as soon as it is constructed and passes the outcome on to the
 * server login helpers. The constructor picks the provider by an exact, case-sensitive match on
 * the third-party name; any other name starts nothing, and no callback fires. Each provider gets
 * an anonymous ThirdPartOauth: success hands the provider's two strings to the matching
 * LoginHelper server call, and failure passes the provider's code and message unchanged to
 * LoginUtils.onFailed. The object keeps no state, so the caller does not need to keep a reference
 * to it.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;

import com.torrevan.logic.login.thirdparty.FaceBookLogin;
import com.torrevan.logic.login.thirdparty.GoogleLogin;
import com.torrevan.logic.login.thirdparty.HuaweiLogin;
import com.torrevan.logic.login.thirdparty.ThirdPartOauth;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;

public class ThirdPartView {

    /**
     * userId is accepted but not read here.
     */
    public ThirdPartView(Activity activity, String thirdName, String userId) {
        if ("FACEBOOK".equals(thirdName)) {
            facebookLogin(activity);
        } else if ("GOOGLE".equals(thirdName)) {
            googleLogin(activity);
        } else if ("HUAWEI".equals(thirdName)) {
            huaweiLogin(activity);
        }
    }

    /**
     * idToken and googleId go on in the order the provider gives them.
     */
    private void googleLogin(final Activity activity) {
        GoogleLogin.getInstance().startGoogleLogin(activity, new ThirdPartOauth() {
            // The callback's own activity parameter shadows the one passed to googleLogin, so the
            // server call uses whatever activity the provider reports.
            @Override
            public void OAuthSuccess(final Activity activity, final String idToken, final String googleId) {
                LoginHelper.googleLoginServer(activity, idToken, googleId);
            }

            @Override
            public void OAuthFailed(int code, String msg) {
                LoginUtils.onFailed(activity, code, msg);
            }
        });

    }

    private void facebookLogin(final Activity activity) {
        // init must run before startFaceBookLogin on the same activity.
        FaceBookLogin.getInstance().init(activity);
        FaceBookLogin.getInstance().startFaceBookLogin(activity, new ThirdPartOauth() {
            @Override
            public void OAuthSuccess(Activity activity, final String openId, final String nickName) {
                // Here and for Huawei, nickName comes before openId, the reverse of the Google
                // call. Success uses the callback's activity, while failure uses the one passed to
                // facebookLogin.
                LoginHelper.fbLoginServer(activity, nickName, openId);
            }

            @Override
            public void OAuthFailed(int code, String msg) {
                LoginUtils.onFailed(activity, code, msg);
            }
        });
    }

    private void huaweiLogin(final Activity activity) {
        HuaweiLogin.getInstance().startLogin(activity, new ThirdPartOauth() {
            // As with Facebook, success uses the callback's activity while failure uses the
            // activity given to huaweiLogin.
            @Override
            public void OAuthSuccess(final Activity activity, final String openId, final String nickName) {
                LoginHelper.huaweiLoginServer(activity, nickName, openId);
            }

            @Override
            public void OAuthFailed(int code, String msg) {
                LoginUtils.onFailed(activity, code, msg);
            }
        });

    }

}

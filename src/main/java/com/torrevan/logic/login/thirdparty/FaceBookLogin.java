/*
 * Runs a Facebook SDK login through a lazily created singleton and reports the outcome through a
 * ThirdPartOauth callback. init must run first so the CallbackManager exists. startFaceBookLogin
 * then registers a callback on it and launches the read-permission login, and the host activity
 * must forward its results to onActivityResult so the manager can dispatch them. On success a
 * ProfileTracker supplies the current Profile, and getFbUserInfo passes its id and name to
 * OAuthSuccess; cancel and error call OAuthFailed with -1 and record an analytics event.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

import java.util.Arrays;

public class FaceBookLogin {
    private CallbackManager fbCallbackManager;
    private ProfileTracker mProfileTracker;
    private ThirdPartOauth thirdPartOauth;//保存上层传递的接口，facebook用
    private String Tag = "FaceBookLogin";
    /**
     * Checked by init, startFaceBookLogin and trackProfile to skip SDK work when the lookup below
     * failed.
     */
    private boolean isImplement = false;

    private FaceBookLogin() {
        try {
            // A missing class raises ClassNotFoundException, caught below, which leaves
            // isImplement at its false default.
            Class faceBookClass = Class.forName("com.facebook.login.LoginManager");
            if (faceBookClass == null) {
                isImplement = false; // 反射失败
            } else {
                isImplement = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static FaceBookLogin getInstance() {
        return FaceBookInstance.INSTANCE;
    }

    /**
     * 初始化facebook
     */
    public void init(Activity activity) {
        if (!isImplement){
            return ;
        }
        FacebookSdk.sdkInitialize(activity);   //  使用 CallbackManager，SDK会在需要的时候初始化
        // onActivityResult dereferences this manager, so it throws NullPointerException if init
        // has not run first.
        fbCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * FBF登陆
     *
     * @param activity
     */
    public void startFaceBookLogin(final Activity activity, ThirdPartOauth thirdPartOauth) {
        LoginManager.getInstance().logOut(); //注销Facebook Account
        if (!isImplement) {
            thirdPartOauth.OAuthFailed(-1, "FaceBook login unRegist");
            return;
        }

        // Kept in a field because the anonymous callbacks and getFbUserInfo report through it
        // after this method returns; each new start replaces it.
        this.thirdPartOauth = thirdPartOauth;

        // 如果之前绑定了，这里需要重新绑定
        onDestroy();

        // The callback fires only after onActivityResult forwards the login activity's result to
        // fbCallbackManager.
        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Success is not reported here; trackProfile first obtains the profile whose id
                // and name OAuthSuccess needs.
                trackProfile(activity, result.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.e(Tag, "on...........FacebookCallback....onCancel:");
                FaceBookLogin.this.thirdPartOauth.OAuthFailed(-1, " FaceBook login Cancel ");
                // Stops any profile tracker left from this attempt, so a stale tracker cannot
                // report later.
                FaceBookLogin.this.onDestroy();
                Point.doPoint(activity, new ActionData("EV-LGFLFacebook", "", -1, false));
            }

            @Override
            public void onError(FacebookException e) {
                Log.e(Tag, "on...........FacebookCallback....graphObject:" + e.toString());
                FaceBookLogin.this.thirdPartOauth.OAuthFailed(-1, " FaceBook login error  : " + e.getMessage());
                FaceBookLogin.this.onDestroy();
                Point.doPoint(activity, new ActionData("EV-LGFLFacebook", "", -1, false));
            }
        });

        // Opens the login UI; its result returns through the host activity's onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile", "user_friends"));

    }

    /**
     * FBF 登录回调
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on whatever its request code; the manager decides whether it
        // belongs to the login.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化跟踪器，并注册广播
     */
    private void trackProfile(final Activity activity, AccessToken accessToken) {
        if (!isImplement) {
            return;
        }

        // Covers a profile that is still loading: on the first change it reports a non-null
        // profile, then stops tracking.
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    getFbUserInfo(activity, currentProfile);
                }
                mProfileTracker.stopTracking();

            }
        };
        mProfileTracker.startTracking();

        // A profile already cached is reported at once, without waiting for the tracker.
        if (accessToken != null) {
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                getFbUserInfo(activity, Profile.getCurrentProfile());
            }
        }

    }

    /**
     * 获取用户信息
     *
     * @param activity
     * @param profile
     */
    private void getFbUserInfo(final Activity activity, Profile profile) {
        if (profile != null) {

            final String fbId = profile.getId();
            final String nickName = profile.getName();

            // The Facebook id goes in as access_token and the display name as business_id.
            thirdPartOauth.OAuthSuccess(activity, fbId, nickName);

        } else {
            // A null profile only logs out; the callback hears nothing.
            LoginManager.getInstance().logOut();
        }
    }


    /**
     * Stops the tracker and swallows any exception; the field is not cleared, so repeated calls
     * just stop the same tracker again.
     */
    public void onDestroy() {
        try {
            if (mProfileTracker != null) {
                mProfileTracker.stopTracking();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns a constant; nothing in this class compares it, since onActivityResult forwards every
     * result.
     */
    public int getRequestCode(){
        return 64206;
    }

    /**
     * Class initialization builds INSTANCE once, on the first getInstance call.
     */
    private static class FaceBookInstance {
        private static final FaceBookLogin INSTANCE = new FaceBookLogin();
    }
}

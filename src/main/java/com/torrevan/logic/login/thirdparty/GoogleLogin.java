/*
 * Runs a Google Sign-In flow through a lazily created singleton and reports to a ThirdPartOauth
 * callback. startGoogleLogin builds options requesting email and id, creates a client for the
 * activity, revokes any earlier access and, only when that task completes, launches the sign-in
 * intent with request code 10010. The host activity must pass its results to onActivityResult,
 * which extracts a GoogleSignInResult and hands it to handleSignInResult. The activity, client and
 * callback live in fields shared across these steps, so a new start replaces them.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

public class GoogleLogin {

    /**
     * Rebuilt on every startGoogleLogin call.
     */
    public GoogleSignInOptions gso;
    private Activity mActivity = null;
    private GoogleSignInClient mGoogleApiClient;
    private ThirdPartOauth thirdPartOauth;//保存上层传递的接口
    /**
     * Stays false when the reflection lookup throws ClassNotFoundException, turning every entry
     * point into a failure report or no-op.
     */
    private boolean isImplement = false; // 是否实现

    private GoogleLogin() {
        try {
            Class googleClass = Class.forName("com.google.android.gms.auth.api.signin.GoogleSignInAccount");
            if (googleClass == null) {
                isImplement = false; // 反射失败
            } else {
                isImplement = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static GoogleLogin getInstance() {
        return GoogleInstance.INSTANCE;
    }

    private static class GoogleInstance {
        private static final GoogleLogin INSTANCE = new GoogleLogin();
    }

    /**
     * 谷歌登陆
     */
    public void startGoogleLogin(Activity activity, ThirdPartOauth thirdPartOauth) {
        if (!isImplement) {
            thirdPartOauth.OAuthFailed(-1, "google login unRegist");
            return;
        }

        // Stored because signIn and handleSignInResult run later from callbacks and need the
        // activity.
        mActivity = activity;
        this.thirdPartOauth = thirdPartOauth;
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().build();
        mGoogleApiClient = GoogleSignIn.getClient(mActivity, gso);

        // onComplete fires whether revocation succeeds or fails, so signIn always follows it.
        mGoogleApiClient.revokeAccess().addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                signIn();
            }
        });
    }

    /**
     * 谷歌登陆
     **/
    private void signIn() {
        if (!isImplement) {
            thirdPartOauth.OAuthFailed(-1, "google login unRegist");
            return;
        }

        Intent signInIntent = mGoogleApiClient.getSignInIntent();
        // The result comes back through the host activity, which must call onActivityResult with
        // this same code.
        mActivity.startActivityForResult(signInIntent, getRequestCode());
    }

    /**
     * 谷歌登陆回调
     **/

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == getRequestCode()) {
            // Only results carrying getRequestCode() are parsed here.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (!isImplement) {
            thirdPartOauth.OAuthFailed(-1, "google login onActivityResult requestCode is " + requestCode + " ,is not:  " + getRequestCode());
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (!isImplement) {
            return;
        }
        try {
            Log.e("google", "=======" + result.getStatus());
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                String displayName = acct.getDisplayName();
                String email = acct.getEmail();
                String idToken = acct.getIdToken();
                String googleId = acct.getId();
                // Reports the id token as access_token and the account id as business_id.
                thirdPartOauth.OAuthSuccess(mActivity, idToken, googleId);
            } else {
                Point.doPoint(mActivity, new ActionData("EV-LGFLGoogle", "", -1, false));
                // Failure forwards the status code and message from the sign-in result, after
                // recording an analytics event.
                thirdPartOauth.OAuthFailed(result.getStatus().getStatusCode(), result.getStatus().getStatusMessage());
            }
        } catch (Exception e) {
            Point.doPoint(mActivity, new ActionData("EV-LGFLGoogle", "", -1, false));
            thirdPartOauth.OAuthFailed(result.getStatus().getStatusCode(), result.getStatus().getStatusMessage());
        }
    }

    /**
     * Request code used by signIn and matched in onActivityResult.
     */
    public int getRequestCode(){
        return 10010;
    }

}

/* Stand-in for Google sign-in (Play services can't be had here): the entry point that reads a sign-in result. */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        /** The answer of the sign-in activity: its extras "id", "email", "displayName", "idToken" are the account; none is a cancel. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra("id") == null) {
                return new GoogleSignInResult(new Status(Status.SIGN_IN_CANCELLED, "sign in cancelled"), null);
            }
            GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                    data.getStringExtra("displayName"), data.getStringExtra("idToken"));
            return new GoogleSignInResult(new Status(Status.SUCCESS, null), account);
        }
    }
}

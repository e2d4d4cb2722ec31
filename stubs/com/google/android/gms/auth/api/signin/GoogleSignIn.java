/* Stand-in for Google sign-in (Play services can't be had here): makes the sign-in client. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The options are ignored, so every client here behaves alike.
        return new GoogleSignInClient();
    }
}

/* Stand-in for Google sign-in (Play services can't be had here): the client. The sign-in intent carries the action "stub.google.SIGN_IN" and no component, so the host that
 * receives it (startActivityForResult) answers with a result intent whose extras are the account. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "stub.google.SIGN_IN";

    GoogleSignInClient() {
    }

    /** No access is kept between sign-ins, so revoking is done at once. */
    public Task<Void> revokeAccess() {
        return Tasks.forResult(null);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}

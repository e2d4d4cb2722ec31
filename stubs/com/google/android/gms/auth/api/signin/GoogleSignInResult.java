/* Stand-in for Google sign-in (Play services can't be had here): the result read from the sign-in answer. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final Status status;
    private final GoogleSignInAccount account;

    public GoogleSignInResult(Status status, GoogleSignInAccount account) {
        this.status = status;
        this.account = account;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        // Only 0 succeeds; the library accepts all codes up to 0.
        return status.getStatusCode() == Status.SUCCESS;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}

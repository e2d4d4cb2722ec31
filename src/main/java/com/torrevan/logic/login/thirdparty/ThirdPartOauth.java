/*
 * Callback the login helpers use to report a failure code or a success.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;

public interface ThirdPartOauth {

    void OAuthFailed(int STATUS_CODE, String message);

    void OAuthSuccess(Activity activity, String access_token, String business_id);
}

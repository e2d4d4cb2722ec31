/*
 * Visitor-login request body that wraps a VisitorAccountParamsBean carrying a device code and a
 * productUserId.
 */
package com.torrevan.logic.login.bean.request;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.logic.EdfApplication;

public class TouristLogin extends MRequestBase {

    /**
     * visitorAccountParams : {"mobileCode":"appd89798"}
     */
    public VisitorAccountParamsBean visitorAccountParams;

    public TouristLogin(VisitorAccountParamsBean visitorAccountParamsBean) {
        visitorAccountParams = visitorAccountParamsBean;
    }

    /**
     * The mobileCode initialiser runs on every construction and reads EdfApplication.mApplication,
     * so beans must be created after onCreate. It uses the ANDROID_ID setting. When that is empty,
     * it uses a Base64 string built from the build time, the fingerprint and System.nanoTime(),
     * which differs on each construction. Base64.DEFAULT also adds a line break.
     */
    public static class VisitorAccountParamsBean {
        /**
         * mobileCode : appd89798
         */
        public String mobileCode = TextUtils.isEmpty(Settings.Secure.getString(EdfApplication.mApplication.getContentResolver(),
                Settings.Secure.ANDROID_ID))
                ? Base64.encodeToString((Build.TIME + Build.FINGERPRINT + System.nanoTime()).getBytes(), Base64.DEFAULT)
                : Settings.Secure.getString(EdfApplication.mApplication.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        public String productUserId;

        public VisitorAccountParamsBean(String productUserId) {
            this.productUserId = productUserId;
        }
    }
}

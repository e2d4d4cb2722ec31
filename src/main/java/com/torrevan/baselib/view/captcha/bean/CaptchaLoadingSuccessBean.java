/*
 * Holds the captcha view size from the page's load report, nested one level under sdkView, with
 * getters only.
 */
package com.torrevan.baselib.view.captcha.bean;

/**
 * Size of the captcha view the page reports once it has loaded.
 */
public class CaptchaLoadingSuccessBean {

    private SdkViewBean sdkView;

    public SdkViewBean getSdkView() {
        return sdkView;
    }

    public static class SdkViewBean {

        private int width;
        private int height;

        /**
         * Unset sizes read as 0, and getSdkView returns null when no sdkView was set.
         */
        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}

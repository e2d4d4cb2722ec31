/*
 * Read-only holder for the captcha result code, ticket and random string.
 */
package com.torrevan.baselib.view.captcha.bean;

/**
 * Result the captcha page reports: ret 0 passed, 2 closed by the user.
 */
public class CaptchaSuccessBean {

    /**
     * An unset ret stays 0, the same value a pass reports.
     */
    private int ret;
    private String ticket;
    private String randstr;

    public int getRet() {
        return ret;
    }

    public String getTicket() {
        return ticket;
    }

    public String getRandstr() {
        return randstr;
    }
}

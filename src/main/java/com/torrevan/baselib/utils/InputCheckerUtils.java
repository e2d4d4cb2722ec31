/*
 * Validates form input against whole-string regular expressions and looks up the error text by
 * resource name when a check fails.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

/**
 * Rules of the login and register forms. Each check returns IS_OK or the message to show.
 */
public class InputCheckerUtils {

    public static final String IS_OK = "OK";

    /**
     * Account: 6 to 20 letters or digits.
     */
    public static String checkUsername(String username, Context context) {
        // matches must cover the whole string: "abc12" (5 chars) fails, "abc123" passes, and
        // non-ASCII letters always fail.
        if (username != null && username.matches("[A-Za-z0-9]{6,20}")) {
            return IS_OK;
        }
        return GetResUtils.getString(context, "login_account_wrong_tips");
    }

    /**
     * Password: 6 to 20 characters, no spaces.
     */
    public static String checkPassword(String password, Context context) {
        // \S rejects any whitespace, including tabs and line breaks; every other symbol is
        // allowed.
        if (password != null && password.matches("\\S{6,20}")) {
            return IS_OK;
        }
        return GetResUtils.getString(context, "login_password_wrong_tips");
    }
}

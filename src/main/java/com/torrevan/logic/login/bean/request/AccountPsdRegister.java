/*
 * Request body for account-and-password registration. The constructor's userName and passWord
 * arguments become account and password inside customerAccountParams, which is the nested key in
 * the JSON sample.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class AccountPsdRegister extends MRequestBase {
    /**
     * customerAccountParams : {"account":"","password":""}
     */

    public AccountPsdRegisterBean customerAccountParams;

    public AccountPsdRegister(AccountPsdRegisterBean accountPsdRegisterBean) {
        customerAccountParams = accountPsdRegisterBean;
    }

    public static class AccountPsdRegisterBean {
        /**
         * account :
         * password :
         */

        public String account;
        public String password;

        public AccountPsdRegisterBean(String userName, String passWord) {
            account = userName;
            password = passWord;
        }
    }
}

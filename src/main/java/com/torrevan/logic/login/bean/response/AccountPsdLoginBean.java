/*
 * Public-field holder for a login response: user identity, token, sign and login time, plus a
 * nested set of account-bind flags.
 */
package com.torrevan.logic.login.bean.response;

public class AccountPsdLoginBean {
    public String nickName;
    public String mobile;
    public long loginTime;
    public long userId;
    public BindsBean binds;
    public String userToken;
    public boolean newProductUser;
    public String sign ;

    public static class BindsBean {
        public boolean FACEBOOK;
        public boolean EMAIL;
        public boolean GOOGLE;
    }
}

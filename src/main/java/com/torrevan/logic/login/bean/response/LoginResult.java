/*
 * Public-field holder for a login's user identity, timestamp, sign and new-user flag.
 */
package com.torrevan.logic.login.bean.response;

public class LoginResult {
    public String nickName;
    public String mobile;
    public long timestamp;
    public long userId;
    public boolean newProductUser;
    public String sign ;
}

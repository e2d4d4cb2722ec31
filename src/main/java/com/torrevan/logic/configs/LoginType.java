/*
 * Two independent sets of login constants: string account-kind labels and numeric login-type
 * codes. They do not line up one to one. For example, ACCOUNT is "CUSTOMER" while
 * account-and-password login is code 2. BINDPHONE (14) and AUTO_QUICK_LOGIN_TYPE (5) have no
 * string label. MOBILE_CODE_LOGIN_TYPE (1) and MOBILE_CHECK_CODE_LOGIN_TYPE (11) carry the same
 * description but different codes.
 */
package com.torrevan.logic.configs;

public class LoginType {

    public static final String ACCOUNT = "CUSTOMER";// 账号密码（注册）
    public static final String MOBILE = "MOBILE";// 手机号（注册）
    public static final String TOURIST = "VISITOR";// 游客（注册）
    public static final String GOOGLE = "GOOGLE";// 谷歌（绑定）
    public static final String FACEBOOK = "FACEBOOK";// facebook（绑定）
    public static final String HUAWEI = "HUAWEI";// 华为（绑定）
    /**
     * 账号密码（登陆）
     */
    public static final int ACCOUNT_PSD_LOGIN_TYPE = 2;

    /**
     * 手机验证码登陆
     */
    public static final int MOBILE_CODE_LOGIN_TYPE = 1;

    /**
     * 游客登陆
     */
    public static final int TOURIST_LOGIN_TYPE = 8;

    /**
     * 手机验证码登陆
     */
    public static final int MOBILE_CHECK_CODE_LOGIN_TYPE = 11;

    /**
     * 自动登陆
     */
    public static final int AUTO_QUICK_LOGIN_TYPE = 5;

    /**
     * 谷歌登陆
     */
    public static final int GOOGLE_LOGIN_TYPE = 15;

    /**
     * facebook登陆
     */
    public static final int FACEBOOK_LOGIN_TYPE = 16;

    /**
     * 华为登陆
     */
    public static final int HUAWEI_LOGIN_TYPE = 17;
    /**
     * 绑定手机号
     */
    public static final int BINDPHONE = 14;
    public static final String REGISTER_TYPE = "REGISTER_TYPE";
    //正常的状态
    public static final String COMMONSTATE = "COMMONSTATE";
    //正常的状态
    public static final String COMMONSTATEVIEW = "COMMONSTATEVIEW";

}

/*
 * Server host and endpoint paths used to build request URLs. RequestHttp prepends BASE_URL_HOST to
 * a path and appends its own query string. Most paths end in "?", so that string forms the query
 * directly. BIND_THIRD_USER and UNBIND_THIRD_USER end in "/" instead.
 */
package com.torrevan.logic.http;

public class URLConstant {
    public static final String TEST_BASE_URL_HOST = "https://overseas.sdkapi.example";
    /**
     * Not final, unlike TEST_BASE_URL_HOST, so it can be reassigned at runtime. RequestHttp reads
     * it each time a POST is built, so a change affects later requests.
     */
    public static String BASE_URL_HOST = "https://overseas.sdkapi.example";
    public static final String SEND_VERIFY_CODE = "/login/verifyCode/send?";                   //验证码
    public static final String ACCOUNT_PSD = "/login/user/register/customer?";                 //账号密码注册
    public static final String ACCOUNT_PSD_LOGIN = "/login/user/login/customer?";              //密码登录
    public static final String PHONE_VERIFY_CODE_LOGIN = "/login/user/login/mobile?";          //手机验证码登录
    /**
     * After RequestHttp appends its pairs this becomes, for example,
     * "/charge/pay/payInit?v=1.4.5&r=12345678&p=" followed by the package name.
     */
    public static final String INIT_PAY = "/charge/pay/payInit?";                              //支付参数初始化
    public static final String PAY_PREORDER = "/charge/pay/preOrder?";                         //cp后端预下订
    public static final String PAY_VERIFY = "/charge/pay/verifyReceipt?";                      //校验支付凭证
    public static final String PAY_CONSULT = "/charge/pay/queryResult?";                       //支付结果查询
    public static final String TOKEN_LOGIN = "/login/token/login?";                            //自动登录
    public static final String TOURIST_LOGIN = "/login/user/login/visitor?";                   //游客登录
    public static final String GOOGLE_LOGIN = "/login/user/login/google?";                     //登录谷歌
    public static final String FACEBOOK_LOGIN = "/login/user/login/facebook?";                 //登录facebook
    public static final String HUAWEI_LOGIN = "/login/user/login/huawei?";                     //登录华为
    public static final String SDK_INIT = "/login/user/init?";                                 //SDK初始化
    public static final String GET_BIND_LIST = "/login/userCenter/bind/listStr?";              //获取绑定列表
    public static final String BIND_THIRD_USER = "/login/user/bind/";                          //绑定用户
    public static final String UNBIND_THIRD_USER = "/login/user/unbind/";                      //解绑用户
    public static final String EMAIL_LOGIN = "/login//user/login/email?";                      //邮箱登录
    public static String PAY_REFERER = "";

}

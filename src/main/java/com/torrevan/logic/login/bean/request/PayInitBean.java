/*
 * Payment-initialisation result that RequestHttp.initPayParams delivers inside a ResultBean. money
 * is in fen. monthMoneyLimit is typed Object, so the JSON parser decides its concrete shape.
 */
package com.torrevan.logic.login.bean.request;

public class PayInitBean {
    public static class AntiAddictInfo {
        public String monthMoney;
    }


    /**
     * 当前支付金额-分
     */
    public int money;
    /**
     * 支付方式
     */
    public int payType;

    /**
     * 是否允许分期
     */
    public boolean paymentTermsSwitch;
    /**
     * 当月以限制的金额
     */
    public Object monthMoneyLimit;
    /**
     * h5地址
     */
    public String h5Url;
    /**
     * 通用域名–动态域名
     */
    public String domainUrl;

    /**
     * 防沉迷相关提示信息
     */
    public AntiAddictInfo antiAddictInfo;

}

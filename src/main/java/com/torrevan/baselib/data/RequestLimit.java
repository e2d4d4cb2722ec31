package com.torrevan.baselib.data;

/**
 * 提交token类
 */
public class RequestLimit {
    //验证结果，0：验证成功。2：用户主动关闭验证码。
    public String ret;
    //验证成功的票据
    public String ticket;
    //验证成功的随机字符串
    public String randstr;
}

/*
 * Shared constants and mutable global state for the captcha package: the test and production
 * service base URLs, the state and HTTP status codes, and the session token, user id, request
 * params and device id that other classes read. Every non-final field is a static that any caller
 * can overwrite.
 */
package com.torrevan.baselib.view.captcha.util;

import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;

/**
 * 常量池
 */

public class ConstantUtils {
    public static boolean IS_DEBUG = false;


    public static String SERVER_URL;

    public static final String DEFAULT_SERVER_TEST_URL = "https://kf2.test.service.example/wap/PlayerWap/index/display_mode/15/info/";      // 测试
    public static final String DEFAULT_SERVER_URL = "https://kf2.service.example/wap/PlayerWap/index/display_mode/15/info/";      // 正式、 预发布

    //    人机交互
    public static final int STATE_CODE_1 = 1;
    /**
     * State codes passed through JSAndrCallBack and CallHttpRequest: 1 means a solved captcha or a
     * reconnect, 2 a refresh, 3 a refresh while isSdkInitRetry is set.
     */
    public static final int STATE_CODE_2 = 2;
    public static final int STATE_CODE_3 = 3;

    //   请求参数 状态
    public static final int HTTP_STATUS_0 = 0;
    public static final int HTTP_STATUS_200 = 200;
    public static final int HTTP_STATUS_1101 = 1101;
    public static final int HTTP_STATUS_1102 = 1102;
    public static final int HTTP_STATUS_1103 = 1103;


    //    默认为空  需要通过 initParams() 初始化赋值
    public static String USER_TOKEN = null;
    public static long USER_ID;


    //  请求参数Bean
    public static ParamOrderBean payParams = null;

    public static String DEVICE_ID;
}

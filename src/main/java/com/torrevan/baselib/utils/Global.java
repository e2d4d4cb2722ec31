/*
 * Shared integer codes for the dataType of tracking records sent by the web page, plus string
 * codes for behaviour subtypes.
 */
package com.torrevan.baselib.utils;

public class Global {

    public static final int TYPE_BEHAVIOUR = 1;//行为数据
    public static final int TYPE_PERFORMANCE = 2;//性能数据
    public static final int TYPE_REGISTER_ACTIVATION = 3;//注册激活数据


    // 类型为1 数据
    public static final String SUBTYPE_CLICK = "Click";
    public static final String SUBTYPE_ZF = "ZF";
}

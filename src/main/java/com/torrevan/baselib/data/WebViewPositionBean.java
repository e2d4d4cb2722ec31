package com.torrevan.baselib.data;

/**
 * 横竖屏
 */
public class WebViewPositionBean {
    //切换按钮是否显示
    public int webUtilsBarVisible;
    //网页屏幕方向
    public int screenOrientation;
    //游戏屏幕方向
    public int gameScreenOrientation;
    //切换按钮在网页中的位置
    public int webUtilsBarPosition;
}

/*
 * Lazily loads the IGameSdk implementation by reflection by calling the static getInstance of
 * ApiSDKManager, then caches it. If loading fails it logs, returns null and tries again on the
 * next call.
 */
package com.torrevan.logic.manager.proxy;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.manager.IGameSdk;

public class SdkApiProxy {

    private static IGameSdk sIGameSdk;

    private SdkApiProxy(){}

    public static IGameSdk getIGameSdk() {
        if (sIGameSdk == null) {
            try {
                Class<?> sdkClass = Class.forName("com.torrevan.logic.manager.impl.ApiSDKManager");
                sIGameSdk = (IGameSdk) sdkClass.getDeclaredMethod("getInstance").invoke(sdkClass);
            } catch (Exception e) {
                LogUtils.e("SDKApiProxy", "init modle error\uff0c" + "model name:" + "com.torrevan.logic.manager.impl.ApiSDKManager" + e);
            }
        }
        return sIGameSdk;
    }
}

/*
 * Holds the SDK init reply as public fields in four nested sections plus a device id. The class
 * has no methods and no defaults, so each field stays null or false until something fills it.
 */
package com.torrevan.logic.login.bean.response;

public class SdkInitResponseBean {

    public LoginMethodConfigBean loginMethodConfig;
    public UiConfigBean uiConfig;
    public ThirdPartySdkConfigBean thirdPartySdkConfig;
    public ServerEnvironmentConfigBean serverEnvironmentConfig;
    public String deviceId;

    public static class LoginMethodConfigBean {
        public String mainLoginMethod;
        public String loginMethods;
    }

    public static class UiConfigBean {
        public String serviceUrl;
        public String retrievePasswordUrl;
        public String userCenterUrl;
        public String tipsTextVersion;
        public boolean showUI;
        public boolean showBindMobile;
        public boolean showLogo;
    }

    public static class ThirdPartySdkConfigBean {
        /**
         * sdks is typed Object, so its shape is not fixed here.
         */
        public Object sdks;
        public String captchaAppId;
    }

    public static class ServerEnvironmentConfigBean {
        public boolean openDebugPanel;
    }
}

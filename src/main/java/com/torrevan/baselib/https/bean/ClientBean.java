/*
 * Description of the client build: SDK and build versions, OS version, region, country, SDK type,
 * edition and UI style. The constructor is the only place that sets the fields, and the class has
 * no accessors, so values cannot change after construction.
 */
package com.torrevan.baselib.https.bean;

/**
 * SDK build and client description sent inside CommonBean.
 */
public class ClientBean {

    private String sdkVersion;
    private String buildVersion;
    private String osVersion;
    private String region;
    private String country;
    private String sdkType;
    private String edition;
    private String uiStyle;

    public ClientBean(String sdkVersion, String buildVersion, String osVersion, String region,
                      String country, String sdkType, String edition, String uiStyle) {
        this.sdkVersion = sdkVersion;
        this.buildVersion = buildVersion;
        this.osVersion = osVersion;
        this.region = region;
        this.country = country;
        this.sdkType = sdkType;
        this.edition = edition;
        this.uiStyle = uiStyle;
    }
}

/*
 * Request envelope fields set at construction: device and package identity, platform, project, a
 * ClientBean, a sandbox flag and extra text. Only sbxx is public and can change afterwards; the
 * other fields have no accessors.
 */
package com.torrevan.baselib.https.bean;

/**
 * The "common" block every SDK request body carries.
 */
public class CommonBean {

    private String deviceId;
    private String packageName;
    private String platform;
    private String projectId;
    private ClientBean client;
    private boolean sandbox;
    private String ext;
    public String sbxx; //设备id

    public CommonBean(String deviceId, String packageName, String platform, String projectId,
                      ClientBean client, boolean sandbox, String ext, String sbxx) {
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.platform = platform;
        this.projectId = projectId;
        this.client = client;
        this.sandbox = sandbox;
        this.ext = ext;
        this.sbxx = sbxx;
    }
}

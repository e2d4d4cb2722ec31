/*
 * Request body for SDK initialisation, carrying device and platform identifiers plus the user
 * agent. The constructor copies its nine arguments into the fields of the same names. The order is
 * imsi, oaid, uuid, imei, androidId, aaid, idfa, idfv, userAgent. All of them are Strings, so
 * swapped arguments are not caught at compile time.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class SDKInitBean extends MRequestBase {

    /**
     * imsi :
     * oaid :
     * uuid :
     * imei :
     * androidId :
     * aaid :
     * idfa :
     * idfv :
     * userAgent :
     */

    public String imsi;
    public String oaid;
    public String uuid;
    public String imei;
    public String androidId;
    public String aaid;
    public String idfa;
    public String idfv;
    public String userAgent;

    public SDKInitBean(
            String imsi
            , String oaid
            , String uuid
            , String imei
            , String androidId
            , String aaid
            , String idfa
            , String idfv
            , String userAgent
    ) {
        this.imsi = imsi;
        this.oaid = oaid;
        this.uuid = uuid;
        this.imei = imei;
        this.androidId = androidId;
        this.aaid = aaid;
        this.idfa = idfa;
        this.idfv = idfv;
        this.userAgent = userAgent;
    }
}

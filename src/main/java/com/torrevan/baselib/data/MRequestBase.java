/*
 * Base for request bodies: each new instance takes the shared common block from
 * DeviceUtils.getCommonBean().
 */
package com.torrevan.baselib.data;

import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.utils.DeviceUtils;

/**
 * 请求Base
 */
public class MRequestBase {

    private CommonBean common;

    public MRequestBase() {
        common = DeviceUtils.getCommonBean();
    }

}

/*
 * Request body for Google login that carries only an openId. The nested holder is private and
 * created when the field initialises, so the id can be set only through the constructor.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class GoogleLoginBean extends MRequestBase {

    /**
     * googleAccountParams : {"openId":""}
     */
    private GoogleAccountParams googleAccountParams = new GoogleAccountParams();

    public GoogleLoginBean(String openId) {
        googleAccountParams.openId = openId;
    }

    private static class GoogleAccountParams {
        /**
         * openId :
         */

        public String openId;
    }
}

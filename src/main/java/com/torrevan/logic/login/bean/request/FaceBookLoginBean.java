/*
 * Request body for Facebook login. The constructor builds the nested facebookAccountParams holder
 * itself and stores only the given openId in it.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class FaceBookLoginBean extends MRequestBase {

    /**
     * facebookAccountParams : {"openId":""}
     */
    public FacebookAccountParams facebookAccountParams;

    public FaceBookLoginBean(String openId) {
        facebookAccountParams = new FacebookAccountParams();
        facebookAccountParams.openId = openId;
    }

    static class FacebookAccountParams {
        /**
         * openId :
         */

        public String openId;
    }
}

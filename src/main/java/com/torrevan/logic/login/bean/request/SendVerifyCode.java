/*
 * Request body asking the server to send a verification code; it holds the code type, shown as
 * "login" in the sample, and the mobile number.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class SendVerifyCode extends MRequestBase {
    public SendVerifyCode(String smsType, String mobile) {
        this.smsType = smsType;
        this.mobile = mobile;
    }

    /**
     * smsType : login
     * mobile :
     */

    public String smsType;
    public String mobile;


}

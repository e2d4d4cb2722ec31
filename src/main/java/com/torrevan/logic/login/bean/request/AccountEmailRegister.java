/*
 * Request body for email registration. The MRequestBase subclass wraps an EmailAccountParamsBean,
 * so once serialised to JSON the email and verification code sit under the emailAccountParams key.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class AccountEmailRegister extends MRequestBase {

    /**
     * emailAccountParams : {"email":"","verifyCode":""}
     */

    public EmailAccountParamsBean emailAccountParams;

    public AccountEmailRegister(EmailAccountParamsBean emailAccountParamsBean) {
        emailAccountParams = emailAccountParamsBean;
    }

    public static class EmailAccountParamsBean {
        /**
         * email :
         * verifyCode :
         */

        public String email;
        public String verifyCode;

        public EmailAccountParamsBean(String email, String verifyCode) {
            this.email = email;
            this.verifyCode = verifyCode;
        }
    }
}

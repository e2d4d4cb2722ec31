/*
 * Holds one order id, written only through its setter; the class has no getter.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the pay result query (see RequestHttp.consultPayResult): only the order id.
 */
public class PayConsoleBean {

    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}

/*
 * Carries the server's pre-order reply; the Google part supplies the store SKU in payAppId,
 * whether it is a subscription, and the public key used to check purchase signatures.
 */
package com.torrevan.logic.pay;

public class PreOrderResponse {

    public GooglePlayInfo googlePlayInfo;

    public HuaweiPayInfo huaweiPayInfo;

    public String orderId;
    public String outOrderId;

    public static class GooglePlayInfo {
        public String feePoint;
        public String payAppId;
        public int feePointId;
        public String publicKey;
        public boolean subscribe;
    }

    public static class HuaweiPayInfo {
        public int feePointId;
        public String payAppId;
        public String publicKey;
        public boolean subscribe;
    }

}

/* Stand-in for the Play Billing library (billing service can't be had here): receives the result of a consume. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

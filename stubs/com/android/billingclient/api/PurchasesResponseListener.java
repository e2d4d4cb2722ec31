/* Stand-in for the Play Billing library (billing service can't be had here): receives the owned purchases. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}

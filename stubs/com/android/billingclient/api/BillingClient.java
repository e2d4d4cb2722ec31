/* Stand-in for the Play Billing library (billing service can't be had here): the client. It sells
 * the products a run or test adds with addProduct, answers every call on the caller's thread, and
 * keeps the purchases not yet consumed for the whole process. A purchase flow is cancelled unless
 * a test has called setPayWith; then it pays at once with a purchase signed by that key. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    // The store: products by SKU, and the owned (unconsumed) purchases by token.
    private static final Map<String, SkuDetails> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, JSONObject> OWNED = new LinkedHashMap<>();
    private static PrivateKey payKey;
    private static int orderCount;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Puts a one-time product on sale; price in currency units, e.g. 1.99. */
    public static synchronized void addProduct(String sku, String priceCurrencyCode, double price) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", SkuType.INAPP);
            json.put("price_currency_code", priceCurrencyCode);
            json.put("price_amount_micros", Math.round(price * 1000000d));
            PRODUCTS.put(sku, new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Only a test calls this: purchase flows then pay, signing each purchase with key (null: cancel again). */
    public static synchronized void setPayWith(PrivateKey key) {
        payKey = key;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no checks, whereas Play Billing's build throws IllegalArgumentException when
         * no listener was set or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    /** The stand-in sells one-time products only. */
    public BillingResult isFeatureSupported(String feature) {
        // Answers FEATURE_NOT_SUPPORTED for every feature, whereas Play Billing answers OK for a
        // feature the device's store supports.
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.skusList) {
                SkuDetails details = PRODUCTS.get(sku);
                if (details != null) found.add(details);
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        int code;
        List<Purchase> bought = null;
        synchronized (BillingClient.class) {
            if (!PRODUCTS.containsKey(sku)) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
            }
            if (payKey == null) {
                code = BillingResponseCode.USER_CANCELED;
            } else if (ownsSku(sku)) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            } else {
                try {
                    JSONObject json = new JSONObject();
                    json.put("orderId", "GPA.STUB-" + (++orderCount));
                    json.put("packageName", activity.getPackageName());
                    json.put("productId", sku);
                    json.put("purchaseTime", System.currentTimeMillis());
                    json.put("purchaseState", PurchaseState.PURCHASED);
                    json.put("purchaseToken", UUID.randomUUID().toString());
                    json.put("obfuscatedAccountId", params.obfuscatedAccountId);
                    json.put("acknowledged", false);
                    OWNED.put(json.getString("purchaseToken"), json);
                    bought = Collections.singletonList(sign(json));
                    code = BillingResponseCode.OK;
                } catch (Exception e) {
                    code = BillingResponseCode.ERROR;
                }
            }
        }
        // The listener hears the outcome before launchBillingFlow returns, whereas Play Billing
        // reports it later, once its purchase screen closes.
        listener.onPurchasesUpdated(new BillingResult(code), bought);
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * skuType is ignored, so a SUBS query also lists every owned one-time purchase, whereas Play
     * Billing lists only purchases of the asked type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>();
        int code = BillingResponseCode.OK;
        synchronized (BillingClient.class) {
            try {
                for (JSONObject json : OWNED.values()) list.add(sign(json));
            } catch (Exception e) {
                code = BillingResponseCode.ERROR;
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(code), list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned;
        synchronized (BillingClient.class) {
            owned = OWNED.remove(params.purchaseToken) != null;
        }
        responseListener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            JSONObject json = OWNED.get(params.purchaseToken);
            if (json != null) {
                try {
                    json.put("acknowledged", true);
                    code = BillingResponseCode.OK;
                } catch (JSONException e) {
                    code = BillingResponseCode.ERROR;
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(code));
    }

    private static boolean ownsSku(String sku) {
        for (JSONObject json : OWNED.values()) {
            if (sku.equals(json.optString("productId"))) return true;
        }
        return false;
    }

    // SHA1withRSA over the purchase JSON with the pay key, base64.
    private static Purchase sign(JSONObject json) throws Exception {
        String originalJson = json.toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(payKey);
        signer.update(originalJson.getBytes("UTF-8"));
        return new Purchase(originalJson, Base64.getEncoder().encodeToString(signer.sign()));
    }
}

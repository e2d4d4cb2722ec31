/* Stand-in for the Play Billing library (billing service can't be had here): which SKUs a details query asks for. */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    final List<String> skusList;

    private SkuDetailsParams(List<String> skusList) {
        this.skusList = skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skusList;

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList;
            return this;
        }

        // The stand-in sells one kind of product, so the type does not narrow the query.
        public Builder setType(String type) {
            return this;
        }

        /**
         * Builds without a type or SKU list; the library's build() throws for either.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(skusList);
        }
    }
}

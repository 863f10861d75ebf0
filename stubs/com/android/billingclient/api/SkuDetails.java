// Stand-in for Play Billing's SkuDetails (the older product details): a product the store knows.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    /**
     * No getType here, unlike Play Billing's SkuDetails.
     */
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }
}

// Stand-in for Play Billing's SkuDetails: the id and type of a product that was asked for.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    String getSku() {
        return sku;
    }

    String getType() {
        return type;
    }
}

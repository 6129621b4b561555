// Stand-in for Play Billing's Purchase (old single-SKU API): one owned product.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final String orderId;
    private final String packageName;
    private final String sku;
    private final String skuType;
    private final long purchaseTime;
    private final String purchaseToken;
    private final boolean autoRenewing;
    private boolean acknowledged;

    Purchase(String orderId, String packageName, String sku, String skuType, long purchaseTime,
             String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.skuType = skuType;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        // Subscriptions renew; one-time products do not.
        this.autoRenewing = BillingClient.SkuType.SUBS.equals(skuType);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /** Nothing is signed by a store here. */
    public String getSignature() {
        return "";
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAutoRenewing() {
        // True just for subscriptions here, whereas Play Billing reads the flag from the purchase
        // data, so a cancelled subscription reports false.
        return autoRenewing;
    }

    public int getPurchaseState() {
        // Always PURCHASED in this stub, whereas the Play Billing Purchase reads its state from
        // the purchase data and can also report PENDING.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    String getSkuType() {
        return skuType;
    }

    void setAcknowledged() {
        acknowledged = true;
    }

    public static class PurchasesResult {

        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}

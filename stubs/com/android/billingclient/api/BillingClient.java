// Stand-in for Play Billing's BillingClient (old single-SKU API): connects at once, owns nothing, every billing flow ends unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Callbacks are posted to the main thread. Unpaid (always, outside tests): no purchase is owned
 * and a billing flow ends with USER_CANCELED and no purchases.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    /**
     * TEST-ONLY hook. While true, a billing flow ends with the product bought (OK and one
     * PURCHASED, unacknowledged purchase), which this client then owns until it is consumed.
     * Only a test helper in this package under src/test may set it; no main code, start-up,
     * setting or other stand-in does.
     */
    static volatile boolean paidForTests;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Purchase> ownedPurchases = new ArrayList<>();
    private int orderCount;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getSkuType().equals(skuType)) {
                    purchases.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(purchases);
    }

    /** Answers with details for every asked product id, of the asked type. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    /** The flow "launches" (OK); its outcome reaches the PurchasesUpdatedListener afterwards. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult outcome;
        final List<Purchase> bought;
        if (paidForTests) {
            SkuDetails skuDetails = params.getSkuDetails();
            Purchase purchase = new Purchase("order-" + (++orderCount), context.getPackageName(),
                    skuDetails.getSku(), skuDetails.getType(), System.currentTimeMillis(),
                    UUID.randomUUID().toString());
            synchronized (ownedPurchases) {
                ownedPurchases.add(purchase);
            }
            outcome = new BillingResult(BillingResponseCode.OK);
            bought = new ArrayList<>();
            bought.add(purchase);
        } else {
            outcome = new BillingResult(BillingResponseCode.USER_CANCELED);
            bought = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(outcome, bought);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /** A consumed purchase is no longer owned. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        synchronized (ownedPurchases) {
            Iterator<Purchase> iterator = ownedPurchases.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getPurchaseToken().equals(params.getPurchaseToken())) {
                    iterator.remove();
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.getPurchaseToken());
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.setAcknowledged();
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }
}

package com.android.billingclient.api;

/** Test-only switch of the billing stand-in: while paid, a billing flow ends with the product bought. */
public final class BillingForTests {

    private BillingForTests() {
    }

    public static void setPaid(boolean paid) {
        BillingClient.paidForTests = paid;
    }
}

// Stand-in for Play Billing's BillingClient: no store is reached. It answers unpaid, and only a
// test's own call on setOwnedPurchases or setNextFlowPurchaseState gives it purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static List<Purchase> ownedPurchases = new ArrayList<>();
    private static Integer nextFlowPurchaseState;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** For tests only: the in-app purchases that the account owns from now on. */
    public static void setOwnedPurchases(Purchase... purchases) {
        ownedPurchases = new ArrayList<>(Arrays.asList(purchases));
    }

    /** For tests only: the next billing flow ends with a purchase in this state, null cancels it. */
    public static void setNextFlowPurchaseState(Integer purchaseState) {
        nextFlowPurchaseState = purchaseState;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Always answers OK, posted to the main looper, and never calls
        // onBillingServiceDisconnected, unlike a real Play connection.
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(OK)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // Ignores skuType and returns every owned purchase, where the real client lists only that
        // type.
        return new Purchase.PurchasesResult(new ArrayList<>(ownedPurchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Integer state = nextFlowPurchaseState;
        nextFlowPurchaseState = null;
        final String sku = params.getSkuDetails().getSku();
        mainHandler.post(() -> {
            if (state == null) {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
            } else {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(new Purchase(sku, state));
                if (state == Purchase.PurchaseState.PURCHASED) {
                    ownedPurchases.addAll(purchases);
                }
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(OK), purchases);
            }
        });
        return new BillingResult(OK);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike the real build, this throws neither without a listener nor without
         * enablePendingPurchases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}

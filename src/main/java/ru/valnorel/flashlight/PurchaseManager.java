/*
 * Wraps Play Billing for a single in-app product that removes ads. startBilling connects the
 * client, with this object as the purchase listener. Once setup finishes it loads that product's
 * details into a map and checks owned purchases, writing the ads-removed flag to preferences and
 * hiding the banner through MainActivity's statics. launchPurchase needs those details loaded
 * first. A completed purchase reported to onPurchasesUpdated unlocks the same way.
 */
package ru.valnorel.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseManager implements PurchasesUpdatedListener {
    private Activity activity;
    private BillingClient billingClient;
    /**
     * Filled asynchronously by queryProductDetails, keyed by product id. It stays empty until that
     * reply arrives, and launchPurchase reports the empty case as no response.
     */
    private Map<String, SkuDetails> productDetails = new HashMap<>();
    private String adsProductId = "com.example.flashlight_delete_ads";

    private List<Purchase> getInAppPurchases() {
        // queryPurchases returns owned in-app purchases synchronously. Its list may be null, which
        // the caller checks.
        return billingClient.queryPurchases("inapp").getPurchasesList();
    }

    /**
     * Requires the ads product id and the PURCHASED state; a pending purchase does not count.
     */
    private boolean isCompletedAdsPurchase(Purchase purchase) {
        return purchase != null
                && TextUtils.equals(adsProductId, purchase.getSku())
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * hideAds catches its own exceptions, so adsRemoved is still set when no banner exists.
     */
    public void unlockAds() {
        try {
            //hide ads immediately
            MainActivity.hideAds();
            //remember that ads are removed so they are not requested again
            MainActivity.adsRemoved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startBilling(final Activity act) {
        activity = act;
        //create billing client
        BillingClient.Builder builder = BillingClient.newBuilder(activity.getBaseContext()).setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                //reconnect
                try {
                    // Reconnects with the same listener, so the setup steps below run again after
                    // each reconnect.
                    billingClient.startConnection(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                queryProductDetails();

                //owned purchases
                List<Purchase> purchases = getInAppPurchases();
                if(purchases != null) {
                    // With no owned purchases, false is written to preferences. The in-memory
                    // adsRemoved is not touched and the banner is not shown again.
                    if(purchases.size()==0) {
                        clearAdsPurchased();
                    }

                    // Each purchase writes the flag in turn, so the last one decides the stored
                    // value. For example, [ads purchase, other product] runs unlockAds and then
                    // stores false.
                    for (int i = 0; i < purchases.size(); i++) {
                        if(isCompletedAdsPurchase(purchases.get(i))) {
                            markAdsPurchased();
                            unlockAds();
                        } else {
                            clearAdsPurchased();
                        }
                    }
                }
            }
        });
    }

    //called after a purchase
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // Only a response code of 0 with a non-null list is handled. The loop stops at the first
        // completed ads purchase and ignores other products and pending states.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (isCompletedAdsPurchase(purchase)) {
                    markAdsPurchased();
                    unlockAds();
                    break;
                }
            }
        }
    }

    /**
     * The reply arrives on a listener, and each returned SkuDetails is stored under its own id.
     */
    public void queryProductDetails() {

        List<String> skuList = new ArrayList<> ();

        skuList.add(adsProductId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("inapp");

        // Query billing library
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == 0) {
                    for (SkuDetails sku:skuDetailsList) {
                        productDetails.put(sku.getSku(), sku);
                    }
                }
            }
        });
    }

    public void launchPurchase(Activity act) {
        try {
            //get SKU details
            if (productDetails != null) {
                // An empty map means the details never arrived, for example because setup has not
                // finished or the query returned a non-zero code.
                if (productDetails.size() == 0) {
                    Toast.makeText(activity.getBaseContext(), R.string.billing_no_response, Toast.LENGTH_SHORT).show();
                } else {

                    BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(productDetails.get(adsProductId));

                    // Launch the billing flow of selected SKU
                    billingClient.launchBillingFlow(act, billingFlowParams.build());
                }
            } else {
                Toast.makeText(activity.getBaseContext(), R.string.billing_no_response, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from building or launching the flow shows the same toast as missing
            // details.
            Toast.makeText(activity.getBaseContext(), R.string.billing_no_response, Toast.LENGTH_SHORT).show();
        }
    }

    public void clearAdsPurchased() {
        Context context = activity.getBaseContext();
        SharedPreferences.Editor ed = context.getSharedPreferences(context.getString(R.string.prefs_name), Context.MODE_PRIVATE).edit();
        ed.putBoolean(context.getString(R.string.prefs_ads_removed_key), false);
        // apply writes asynchronously. MainActivity reads this key only in its onCreate.
        ed.apply();
    }

    public void markAdsPurchased() {
        Context context = activity.getBaseContext();
        SharedPreferences.Editor ed = context.getSharedPreferences(context.getString(R.string.prefs_name), Context.MODE_PRIVATE).edit();
        ed.putBoolean(context.getString(R.string.prefs_ads_removed_key), true);
        ed.apply();
    }

}

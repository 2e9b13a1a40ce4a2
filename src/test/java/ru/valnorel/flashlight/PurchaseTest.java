/*
 * Checks ad removal through the test BillingClient, whose purchases come only from
 * setOwnedPurchases and setNextFlowPurchaseState. Each flow result or start-up restore is judged
 * by three things: MainActivity.adsRemoved, the flag stored in prefs, and the static banner
 * MainActivity.adView. Billing and banner callbacks are posted to the main looper, so tests call
 * idle, or launch, which idles, before asserting.
 */
package ru.valnorel.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PurchaseTest extends Phone {
    /**
     * A purchase with this id is expected to count as ad removal when restored at start.
     */
    private static final String ADS_PRODUCT = "com.example.flashlight_delete_ads";

    private boolean storedFlag() {
        return prefs().getBoolean(app.getString(R.string.prefs_ads_removed_key), false);
    }

    /** Nothing changed: ads not removed, flag stored false, banner shown. */
    private void assertAdsKept() {
        assertFalse(MainActivity.adsRemoved);
        assertFalse(storedFlag());
        assertEquals(View.VISIBLE, MainActivity.adView.getVisibility());
    }

    @Test
    public void removeAdsNeedsDetailsAndStandInCancels() {
        device(true, true);
        // Created without idling, so the billing connection and product details callbacks are
        // still queued. Buying is therefore expected to fail with the billing_no_response toast.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        select(activity, R.id.menu_buy_no_ads);
        assertToast(R.string.billing_no_response);

        idle();
        // Once the queue has run, buying starts a flow. resetPhone left the next flow state null,
        // so the flow ends cancelled and nothing changes.
        select(activity, R.id.menu_buy_no_ads);
        idle();
        assertAdsKept();
    }

    @Test
    public void completedPurchaseRemovesAdsPendingDoesNot() {
        device(true, true);
        MainActivity activity = launch().get();
        // A pending purchase is reported but must not remove ads.
        BillingClient.setNextFlowPurchaseState(Purchase.PurchaseState.PENDING);
        select(activity, R.id.menu_buy_no_ads);
        idle();
        assertAdsKept();

        BillingClient.setNextFlowPurchaseState(Purchase.PurchaseState.PURCHASED);
        // A completed purchase is also added to the owned purchases that a later start would see.
        select(activity, R.id.menu_buy_no_ads);
        idle();
        assertTrue(MainActivity.adsRemoved);
        assertTrue(storedFlag());
        assertEquals(View.GONE, MainActivity.adView.getVisibility());
        // Cleared so that the new activity's menu depends on what it loads at start, not on this
        // static.
        MainActivity.adsRemoved = false;
        assertNull(menuItem(launch().get(), R.id.menu_buy_no_ads));
    }

    @Test
    public void ownedPurchaseRestoredOnStartAndBannerNeverShows() {
        device(true, true);
        // The purchase is owned before launch, and launch idles, so the start-up check has run
        // before the assertions.
        BillingClient.setOwnedPurchases(new Purchase(ADS_PRODUCT, Purchase.PurchaseState.PURCHASED));
        launch();
        assertTrue(MainActivity.adsRemoved);
        assertTrue(storedFlag());
        assertEquals(View.GONE, MainActivity.adView.getVisibility());
        // Empty text means the banner's posted load never set "Ad".
        assertEquals("", MainActivity.adView.getText().toString());
    }

    @Test
    public void noneOrUncompletedPurchaseClearsFlagOnStart() {
        // Two cases: no purchases at all, and one that is only pending. Each pass first stores the
        // flag as true, and the start must clear it.
        Purchase[][] owned = {{}, {new Purchase(ADS_PRODUCT, Purchase.PurchaseState.PENDING)}};
        for (Purchase[] purchases : owned) {
            device(true, true);
            prefs().edit().putBoolean(app.getString(R.string.prefs_ads_removed_key), true).commit();
            BillingClient.setOwnedPurchases(purchases);
            launch();
            assertFalse(storedFlag());
        }
    }

    @Test
    public void bannerShowsOnceLoadedAndNeverOnceRemoved() {
        device(true, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // The banner is hidden until the posted load runs; idle runs it and the banner shows.
        assertEquals(View.GONE, MainActivity.adView.getVisibility());
        idle();
        assertEquals(View.VISIBLE, MainActivity.adView.getVisibility());
        assertEquals("Ad", MainActivity.adView.getText().toString());

        prefs().edit().putBoolean(app.getString(R.string.prefs_ads_removed_key), true).commit();
        // adView is static, and the assertions below expect it to hold this second activity's
        // banner.
        Robolectric.buildActivity(MainActivity.class).create();
        idle();
        assertEquals(View.GONE, MainActivity.adView.getVisibility());
        assertEquals("", MainActivity.adView.getText().toString());
    }
}

/*
 * Requests a banner ad into a given AdView unless ads are removed, and resumes that view when
 * asked. The view is made visible only from the ad listener, once an ad has actually loaded.
 */
package ru.valnorel.flashlight;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdHelper {

    public static void loadAd(final Activity activity, final AdView adView, boolean adsRemoved) {

        if (!adsRemoved) {

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);

            // The listener is attached after the request is sent. The view keeps the visibility
            // its layout gives it until onAdLoaded fires.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public static void resumeAd(AdView adView, boolean adsRemoved) {
        if (!adsRemoved) {
            if (adView != null) {
                adView.resume();
            }
        }
    }
}

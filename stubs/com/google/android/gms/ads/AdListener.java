// Stand-in for the Google Mobile Ads listener: empty callbacks for the caller to override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}

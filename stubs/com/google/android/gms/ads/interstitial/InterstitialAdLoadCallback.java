/* Stand-in for the ads SDK's interstitial load callback (see MobileAds). */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public abstract void onAdLoaded(InterstitialAd ad);
}

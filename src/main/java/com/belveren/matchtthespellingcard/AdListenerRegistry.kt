package com.belveren.matchtthespellingcard

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Keeps one loaded interstitial. showAd shows it, if one is loaded, and loads the next.
 */
class AdListenerRegistry(private val app: MainTTSApplication) {
    private var interstitialAd: InterstitialAd? = null

    fun loadAds() {
        if (interstitialAd != null) return
        InterstitialAd.load(app, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
            }
        })
    }

    /** Loads only while ads are on, as MainTTSApplication.loadAdsIfNotPremium decides. */
    fun loadAd(activity: Activity) {
        app.loadAdsIfNotPremium()
    }

    /** Shows the loaded interstitial only while ads are on. */
    fun showAd(activity: Activity) {
        val ad = interstitialAd?.takeIf { app.isPremium } ?: return
        interstitialAd = null
        ad.show(activity)
        app.loadAdsIfNotPremium()
    }
}

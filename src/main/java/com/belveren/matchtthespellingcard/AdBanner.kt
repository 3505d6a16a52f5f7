package com.belveren.matchtthespellingcard

import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * A loaded banner whose lifecycle follows the screen that shows it. Every caller passes false
 * for option, which the banner does not use.
 */
class AdBanner(activity: Activity, option: Boolean) {
    private val adView = AdView(activity)

    init {
        adView.loadAd(AdRequest.Builder().build())
    }

    fun getAdView(): View = adView

    fun pause() = adView.pause()

    fun resume() = adView.resume()

    fun destroy() = adView.destroy()
}

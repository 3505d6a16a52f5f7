/*
 * Holds the state the activities share: the sound and premium flags, and one SharedPreferences
 * with a single editor that callers reuse for writes. onCreate sets up the preferences before the
 * ads, so both are ready once any activity reads them. isOnline answers connectivity checks for
 * the rate prompt and the dialog launch, and loadAdsIfNotPremium forwards to the ad registry.
 */
package com.belveren.matchtthespellingcard

import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.MobileAds

class MainTTSApplication : c.m.b() {
    var adManager: AdListenerRegistry? = null
        private set
    lateinit var sharedPreferences: SharedPreferences
    /**
     * One editor is created in onCreate and shared; callers commit or apply it after each put.
     */
    lateinit var sharedPreferencesEditor: SharedPreferences.Editor
    var launchCount = 0
    var isSoundEnabled = true
    var isPremium = true
    val tokenA = "a"
    val tokenB = "E"
    val tokenC = "g"
    val tokenD = "t"
    val tokenE = "i"
    val tokenF = "L"
    val tokenG = "E"
    val tokenH = "L"
    val tokenI = "A"
    val tokenU = "B"
    val tokenV = "N"
    val tokenW = "r"
    val tokenX = "K"
    val tokenY = "E"
    val tokenZ = "s"
    val tokenT = "a"

    /**
     * adManager stays null until this runs, which is why loadAdsIfNotPremium uses a safe call.
     */
    private fun initAds() {
        MobileAds.initialize(this)
        adManager = AdListenerRegistry(this)
    }

    fun disableSound() {
        isSoundEnabled = false
    }

    fun enableSound() {
        isSoundEnabled = true
    }

    override fun onCreate() {
        super.onCreate()
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext)
        sharedPreferencesEditor = sharedPreferences.edit()
        initAds()
    }

    /**
     * From API 23 it checks the active network's capabilities for Wi-Fi, cellular or Ethernet;
     * older versions accept only the Wi-Fi or mobile NetworkInfo types, so Ethernet alone reads as
     * offline there.
     */
    fun isOnline(): Boolean {
        val cm = baseContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val online: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
            // if null then no connectivity
            online = capabilities != null &&
                    (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            val activeNetwork = cm.activeNetworkInfo
            online =
                activeNetwork != null && (activeNetwork.type == ConnectivityManager.TYPE_WIFI || activeNetwork.type == ConnectivityManager.TYPE_MOBILE)
        }
        return online
    }

    fun loadAdsIfNotPremium() {
        // Ads load only when isPremium is true, and nothing happens while adManager is null.
        if (isPremium) adManager?.loadAds()
    }
}

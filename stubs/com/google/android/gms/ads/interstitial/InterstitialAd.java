/*
 * Stand-in for the ads SDK's interstitial (see MobileAds): it loads on the main thread once the SDK
 * is initialized, and shows as a full-screen placeholder with the word "Ad" that Back closes.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    public static void load(Context context, AdRequest request, InterstitialAdLoadCallback callback) {
        if (!MobileAds.isInitialized()) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void show(Activity activity) {
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(0xFFFDE68A);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(text);
        dialog.show();
    }
}

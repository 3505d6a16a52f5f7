/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves and which is
 * not rebuilt. It reaches no network and serves no content: ads load once initialize has run and
 * show a plain placeholder with the word "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}

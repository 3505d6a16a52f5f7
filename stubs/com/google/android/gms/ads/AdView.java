/* Stand-in for the ads SDK's banner view (see MobileAds): once loaded it shows the word "Ad". */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest request) {
        if (!MobileAds.isInitialized()) return;
        setText("Ad");
        setTextColor(0xFF111827);
        setBackgroundColor(0xFFFDE68A);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setText("");
    }
}

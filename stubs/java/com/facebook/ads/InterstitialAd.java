/* Stand-in for the Facebook Audience Network SDK (not rebuilt here): only the members the app calls, no network. */
package com.facebook.ads;

import android.content.Context;

/** A blank interstitial; show shows nothing. */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfig.Builder buildLoadAdConfig() {
        return new LoadConfig.Builder();
    }

    public void loadAd(LoadConfig config) {
        config.answer(this);
    }

    public void show() {
    }
}

/* Stand-in for the Facebook Audience Network SDK (not rebuilt here): only the members the app calls, no network. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A blank banner. */
public class AdView extends FrameLayout implements Ad {
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public LoadConfig.Builder buildLoadAdConfig() {
        return new LoadConfig.Builder();
    }

    public void loadAd(LoadConfig config) {
        if (!destroyed) config.answer(this);
    }

    public void destroy() {
        destroyed = true;
    }
}

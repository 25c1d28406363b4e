/* Stand-in for the Amazon Mobile Ads SDK (not rebuilt here): only the members the app calls, no network. */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A blank banner: a load is answered on the main looper with onAdLoaded. */
public class AdLayout extends FrameLayout implements Ad {
    private AdListener listener;
    private boolean destroyed;

    public AdLayout(Context context, AdSize size) {
        super(context);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) listener.onAdLoaded(this, new AdProperties());
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}

/* Stand-in for the Facebook Audience Network SDK (not rebuilt here): only the members the app calls, no network. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** The listener a load is answered to, on the main looper, with onAdLoaded. */
public class LoadConfig {
    final AdListener listener;

    LoadConfig(AdListener listener) {
        this.listener = listener;
    }

    void answer(Ad ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public static class Builder {
        private AdListener listener;

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }
}

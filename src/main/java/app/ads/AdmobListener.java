/*
 * Turns Admob load results into the manager's flags and an AD_LOAD_COMPLETE message for AdHandler.
 * On failure hasAd is recomputed from the other three sources, so a failed Admob banner does not
 * hide one that loaded elsewhere.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

public class AdmobListener extends AdListener {
    public final AdManager manager;

    public AdmobListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        manager.admobLoaded = false;
        manager.hasAd = manager.facebookLoaded || manager.amazonLoaded || manager.selfAdReady;
        manager.handler.sendEmptyMessage(AdHandler.AD_LOAD_COMPLETE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        manager.admobLoaded = true;
        manager.hasAd = true;
        manager.handler.sendEmptyMessage(AdHandler.AD_LOAD_COMPLETE);
    }
}

/*
 * Feeds Facebook banner results into AdManager's shared flags: success marks facebookLoaded and
 * hasAd, while an error clears facebookLoaded and keeps hasAd true only if another source is
 * loaded. Either way AdHandler gets AD_LOAD_COMPLETE; click and impression callbacks do nothing.
 */
package app.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class FacebookAdListener implements AdListener {

    public final AdManager manager;

    public FacebookAdListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        manager.facebookLoaded = true;
        manager.hasAd = true;
        manager.handler.sendEmptyMessage(AdHandler.AD_LOAD_COMPLETE);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        manager.facebookLoaded = false;
        manager.hasAd = manager.admobLoaded || manager.amazonLoaded || manager.selfAdReady;
        manager.handler.sendEmptyMessage(AdHandler.AD_LOAD_COMPLETE);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}

/*
 * Reports Amazon banner results to AdManager: a load sets amazonLoaded and hasAd, a failure clears
 * amazonLoaded and recomputes hasAd from Admob, Facebook and self ads, and both post
 * AD_LOAD_COMPLETE so AdHandler reorders the layouts. Expand, collapse and dismiss events are
 * ignored.
 */
package app.ads;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;

public class AmazonAdListener implements AdListener {

    public final AdManager manager;

    public AmazonAdListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdCollapsed(Ad ad) {
    }

    @Override
    public void onAdDismissed(Ad ad) {

    }

    @Override
    public void onAdExpanded(Ad ad) {
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError adError) {
        manager.amazonLoaded = false;
        manager.hasAd = manager.admobLoaded || manager.facebookLoaded || manager.selfAdReady;
        manager.handler.sendEmptyMessage(AdHandler.AD_LOAD_COMPLETE);
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        manager.amazonLoaded = true;
        manager.hasAd = true;
        manager.handler.sendEmptyMessage(AdHandler.AD_LOAD_COMPLETE);
    }
}

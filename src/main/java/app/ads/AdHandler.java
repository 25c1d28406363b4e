package app.ads;

import alpha.hot.women.MyCustNetwork;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.lib.core.common.AppConfig;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the view updates for one AdManager. It holds the manager weakly so queued delayed messages
 * do not keep it alive, and each case does nothing once it is collected.
 */
public class AdHandler extends Handler {

    /**
     * Message codes; they only need to be distinct.
     */
    static final int RELOAD_AMAZON = 0;
    static final int SET_SELF_ADS = 1;
    static final int RELOAD_SELF_ADS = 2;
    static final int AD_LOAD_COMPLETE = 3;
    static final int SWITCH_TO_SELF_ADS = 4;
    static final int AFTER_SWITCH_TO_SELF_ADS = 5;


    public WeakReference<AdManager> managerRef;

    public AdHandler(AdManager AdManager) {
        managerRef = new WeakReference<>(AdManager);
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        AdManager AdManager = managerRef.get();
        switch (msg.what) {
            case RELOAD_AMAZON:
                if (AdManager != null) {
                    try {
                        // Load exceptions are logged so the refresh below is still rescheduled.
                        AdManager.amazonView.loadAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Re-posts itself, so Amazon reloads repeat until destroyAds removes all
                    // messages.
                    sendEmptyMessageDelayed(RELOAD_AMAZON, AppConfig.settings.profitBnAmazonRefreshTime);
                }
                break;
            case SET_SELF_ADS:
                if (AdManager != null) {
                    MyCustNetwork.getInstance().getSelfIcon(AdManager.context, AdManager.selfAdIcon, AdManager.selfAd.pkg);
                    AdManager.selfAdTitle.setText(AdManager.selfAd.title);
                    AdManager.selfAdDescribe.setText(AdManager.selfAd.content);
                    // Each self ad shown schedules the next lookup 30 000 ms later, so rotation
                    // continues while an uninstalled app is found.
                    sendEmptyMessageDelayed(RELOAD_SELF_ADS, 30000L);
                }
                break;
            case RELOAD_SELF_ADS:
                if (AdManager != null) {
                    // The package lookup runs off this thread and reports back with new messages.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new SelfAdLoader(AdManager));
                    executor.shutdown();
                }
                break;
            case AD_LOAD_COMPLETE:
                if (AdManager != null) {
                    // Both branches set adShown only for mode 5; the constructor already set it
                    // for every mode.
                    if (!AdManager.hasAd) {
                        if (AdManager.adMode == 5) {
                            AppConfig.adShown = true;
                        }
                        AdManager.adGroup.setVisibility(View.GONE);
                        AdManager.adTip.setVisibility(View.GONE);
                    }
                    else {
                        if (AdManager.adMode == 5) {
                            AppConfig.adShown = true;
                        }
                        AdManager.adGroup.setVisibility(View.VISIBLE);
                        AdManager.adTip.setVisibility(View.VISIBLE);
                        // profitBnOrder sets the priority. 1 puts self ads first, 2 puts Facebook
                        // first, and any other value puts Admob first. Amazon is always the last
                        // choice.
                        switch (AppConfig.settings.profitBnOrder) {
                            case 1:
                                if (AdManager.selfAdReady) {
                                    AdManager.selfAdGroup.bringToFront();
                                    AdManager.currentSource = 3;
                                }
                                else if (AdManager.admobLoaded) {
                                    AdManager.admobLayout.bringToFront();
                                    AdManager.currentSource = 1;
                                }
                                else if (AdManager.facebookLoaded) {
                                    AdManager.facebookLayout.bringToFront();
                                    AdManager.currentSource = 4;
                                }
                                else if (AdManager.amazonLoaded) {
                                    AdManager.amazonLayout.bringToFront();
                                    AdManager.currentSource = 2;
                                }
                                else {
                                    AdManager.adGroup.setVisibility(View.GONE);
                                    AdManager.adTip.setVisibility(View.GONE);
                                    AdManager.currentSource = -1;
                                }
                                break;
                            // Case labels may appear in any order. Each branch ends with break, so
                            // default does not fall into case 2.
                            default:
                                if (AdManager.admobLoaded) {
                                    AdManager.admobLayout.bringToFront();
                                    AdManager.currentSource = 1;
                                }
                                else if (AdManager.facebookLoaded) {
                                    AdManager.facebookLayout.bringToFront();
                                    AdManager.currentSource = 4;
                                }
                                else if (AdManager.selfAdReady) {
                                    AdManager.selfAdGroup.bringToFront();
                                    AdManager.currentSource = 3;
                                }
                                else if (AdManager.amazonLoaded) {
                                    AdManager.amazonLayout.bringToFront();
                                    AdManager.currentSource = 2;
                                }
                                else {
                                    AdManager.adGroup.setVisibility(View.GONE);
                                    AdManager.adTip.setVisibility(View.GONE);
                                    AdManager.currentSource = -1;
                                }
                                break;
                            case 2:
                                if (AdManager.facebookLoaded) {
                                    AdManager.facebookLayout.bringToFront();
                                    AdManager.currentSource = 4;
                                }
                                else if (AdManager.admobLoaded) {
                                    AdManager.admobLayout.bringToFront();
                                    AdManager.currentSource = 1;
                                }
                                else if (AdManager.selfAdReady) {
                                    AdManager.selfAdGroup.bringToFront();
                                    AdManager.currentSource = 3;
                                }
                                else if (AdManager.amazonLoaded) {
                                    AdManager.amazonLayout.bringToFront();
                                    AdManager.currentSource = 2;
                                }
                                else {
                                    AdManager.adGroup.setVisibility(View.GONE);
                                    AdManager.adTip.setVisibility(View.GONE);
                                    AdManager.currentSource = -1;
                                }
                                break;
                        }
                    }
                }
                break;
            case SWITCH_TO_SELF_ADS:
                if (AdManager != null) {
                    AdManager.adGroup.setVisibility(View.GONE);
                    AdManager.adTip.setVisibility(View.GONE);
                    // The delay is 500 to 3499 ms: Math.random() * 3000 is in [0, 3000), the int
                    // cast gives 0 to 2999, and 500 is added.
                    sendEmptyMessageDelayed(AFTER_SWITCH_TO_SELF_ADS, (int) (Math.random() * 3000) + 500);
                }
                break;
            case AFTER_SWITCH_TO_SELF_ADS:
                if (AdManager != null) {
                    // Only visibility is restored and currentSource is unchanged, so the slot
                    // shows whichever layout was last brought to front.
                    AdManager.adGroup.setVisibility(View.VISIBLE);
                    AdManager.adTip.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}

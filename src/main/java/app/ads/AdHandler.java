/*
 * Runs ad-related UI work on the handler's thread as numbered messages sent by AdManager, the
 * three network listeners and SelfAdLoader. It holds the manager only through a weak reference, so
 * each case first checks that the manager is still there and does nothing once it has been
 * collected. Some cases reschedule work: Amazon reloads repeat on a configured interval, and
 * showing a self ad queues a refresh that runs SelfAdLoader on a background thread, which posts
 * back here. AD_LOAD_COMPLETE reads the loaded flags the listeners set and picks which source's
 * layout sits on top.
 */
package app.ads;

import alpha.hot.women.MyCustNetwork;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.lib.core.common.AppConfig;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdHandler extends Handler {

    /**
     * Message codes carried in msg.what; handleMessage has one case for each.
     */
    static final int RELOAD_AMAZON = 0;
    static final int SET_SELF_ADS = 1;
    static final int RELOAD_SELF_ADS = 2;
    static final int AD_LOAD_COMPLETE = 3;
    static final int SWITCH_TO_SELF_ADS = 4;
    static final int AFTER_SWITCH_TO_SELF_ADS = 5;


    /**
     * Weak so that pending delayed messages, such as the self-repeating Amazon reload, do not keep
     * the manager and its views alive.
     */
    public WeakReference<AdManager> managerRef;

    public AdHandler(AdManager manager) {
        managerRef = new WeakReference<>(manager);
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // get() returns null once the manager has been collected, which is why every case checks
        // it before use.
        AdManager manager = managerRef.get();
        switch (msg.what) {
            case RELOAD_AMAZON:
                if (manager != null) {
                    try {
                        // A failed loadAd is only logged and the reload is still rescheduled, so
                        // the loop runs until destroyAds clears the queue or the manager is gone.
                        manager.amazonView.loadAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The refresh setting is taken as milliseconds, the unit
                    // sendEmptyMessageDelayed uses.
                    sendEmptyMessageDelayed(RELOAD_AMAZON, AppConfig.settings.profitBnAmazonRefreshTime);
                }
                break;
            case SET_SELF_ADS:
                if (manager != null) {
                    // Fills the self-ad views from manager.selfAd, which SelfAdLoader sets just
                    // before sending this message.
                    MyCustNetwork.getInstance().getSelfIcon(manager.context, manager.selfAdIcon, manager.selfAd.pkg);
                    manager.selfAdTitle.setText(manager.selfAd.title);
                    manager.selfAdDescribe.setText(manager.selfAd.content);
                    // Closes the cycle SET_SELF_ADS, then 30 s later RELOAD_SELF_ADS, then
                    // SelfAdLoader, which sends SET_SELF_ADS again whenever it finds an
                    // uninstalled app.
                    sendEmptyMessageDelayed(RELOAD_SELF_ADS, 30000L);
                }
                break;
            case RELOAD_SELF_ADS:
                if (manager != null) {
                    // Package lookups run off this thread; the one-off executor runs a single task
                    // and shutdown lets its thread end once that task finishes.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new SelfAdLoader(manager));
                    executor.shutdown();
                }
                break;
            case AD_LOAD_COMPLETE:
                if (manager != null) {
                    // In mode 5 adShown is set whether or not an ad is available; without one the
                    // whole banner and its tip are hidden.
                    if (!manager.hasAd) {
                        if (manager.adMode == 5) {
                            AppConfig.adShown = true;
                        }
                        manager.adGroup.setVisibility(View.GONE);
                        manager.adTip.setVisibility(View.GONE);
                    }
                    else {
                        if (manager.adMode == 5) {
                            AppConfig.adShown = true;
                        }
                        manager.adGroup.setVisibility(View.VISIBLE);
                        manager.adTip.setVisibility(View.VISIBLE);
                        // The order setting sets priority: 1 tries self, Admob, Facebook, Amazon;
                        // 2 tries Facebook, Admob, self, Amazon; any other value tries Admob,
                        // Facebook, self, Amazon. The first loaded source comes to front and its
                        // code goes into currentSource. Example: order 2 with only Admob and
                        // Amazon loaded picks Admob, currentSource 1.
                        switch (AppConfig.settings.profitBnOrder) {
                            case 1:
                                if (manager.selfAdReady) {
                                    manager.selfAdGroup.bringToFront();
                                    manager.currentSource = 3;
                                }
                                else if (manager.admobLoaded) {
                                    manager.admobLayout.bringToFront();
                                    manager.currentSource = 1;
                                }
                                else if (manager.facebookLoaded) {
                                    manager.facebookLayout.bringToFront();
                                    manager.currentSource = 4;
                                }
                                else if (manager.amazonLoaded) {
                                    manager.amazonLayout.bringToFront();
                                    manager.currentSource = 2;
                                }
                                else {
                                    // Reached when hasAd was true but none of the four flags
                                    // checked here is set; the banner is hidden and the source
                                    // cleared to -1.
                                    manager.adGroup.setVisibility(View.GONE);
                                    manager.adTip.setVisibility(View.GONE);
                                    manager.currentSource = -1;
                                }
                                break;
                            default:
                                if (manager.admobLoaded) {
                                    manager.admobLayout.bringToFront();
                                    manager.currentSource = 1;
                                }
                                else if (manager.facebookLoaded) {
                                    manager.facebookLayout.bringToFront();
                                    manager.currentSource = 4;
                                }
                                else if (manager.selfAdReady) {
                                    manager.selfAdGroup.bringToFront();
                                    manager.currentSource = 3;
                                }
                                else if (manager.amazonLoaded) {
                                    manager.amazonLayout.bringToFront();
                                    manager.currentSource = 2;
                                }
                                else {
                                    manager.adGroup.setVisibility(View.GONE);
                                    manager.adTip.setVisibility(View.GONE);
                                    manager.currentSource = -1;
                                }
                                break;
                            case 2:
                                if (manager.facebookLoaded) {
                                    manager.facebookLayout.bringToFront();
                                    manager.currentSource = 4;
                                }
                                else if (manager.admobLoaded) {
                                    manager.admobLayout.bringToFront();
                                    manager.currentSource = 1;
                                }
                                else if (manager.selfAdReady) {
                                    manager.selfAdGroup.bringToFront();
                                    manager.currentSource = 3;
                                }
                                else if (manager.amazonLoaded) {
                                    manager.amazonLayout.bringToFront();
                                    manager.currentSource = 2;
                                }
                                else {
                                    manager.adGroup.setVisibility(View.GONE);
                                    manager.adTip.setVisibility(View.GONE);
                                    manager.currentSource = -1;
                                }
                                break;
                        }
                    }
                }
                break;
            case SWITCH_TO_SELF_ADS:
                if (manager != null) {
                    manager.adGroup.setVisibility(View.GONE);
                    manager.adTip.setVisibility(View.GONE);
                    // Hides the banner for a random 500 to 3499 ms: Math.random() * 3000 lies in
                    // [0, 3000), the int cast truncates, and 500 is added.
                    sendEmptyMessageDelayed(AFTER_SWITCH_TO_SELF_ADS, (int) (Math.random() * 3000) + 500);
                }
                break;
            case AFTER_SWITCH_TO_SELF_ADS:
                if (manager != null) {
                    // Only restores visibility; whichever layout was in front stays there.
                    manager.adGroup.setVisibility(View.VISIBLE);
                    manager.adTip.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}

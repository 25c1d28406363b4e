/*
 * Loads AdMob and Facebook interstitials and shows one only after a minimum interval. Load
 * callbacks set admobLoaded or fbLoaded, and updateReady combines those flags with the static
 * intervalElapsed into ready. restartInterval clears the flag and posts message 2 after
 * intervalMillis; when it arrives, the flag is set again. Messages 3 and 5 show the matching ad if
 * it is loaded, restart the interval, and load a fresh ad. The handler runs on the main looper, so
 * these steps happen one at a time on that thread.
 */
package app.common.core.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.lib.core.common.AppConfig;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The full-screen ads: loaded on the main tabs, and shown when the big picture is left once
 * intervalMillis has passed since the tabs opened or since the last one was shown.
 */
public class InterstitialManager {

    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    public static volatile InterstitialManager instance;
    /**
     * Set by either load method, before any load result is known.
     */
    public static boolean enabled = false;
    public static boolean intervalElapsed = false;
    /**
     * 60000 ms, so two shows are at least one minute apart.
     */
    public static long intervalMillis = 60000L;

    public final Context context;
    public InterstitialAd admobAd;
    public com.facebook.ads.InterstitialAd fbAd;
    /**
     * ready is only recomputed by updateReady, which each state change calls. For example,
     * intervalElapsed true, admobLoaded false and fbLoaded true give ready true.
     */
    public boolean ready = false, admobLoaded = false, fbLoaded = false;

    // 2: the interval has passed; 3: show the AdMob interstitial; 5: show the Facebook one
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    intervalElapsed = true;
                    updateReady();
                    break;
                case 3:
                    // The loaded check makes a repeated message a no-op until the replacement ad's
                    // load callback fires.
                    if (admobLoaded) {
                        // Cleared before showing, so a second message cannot show the same ad
                        // twice.
                        admobLoaded = false;
                        admobAd.show();
                        // Restarting here makes the next show wait a full intervalMillis.
                        restartInterval();
                        // Each show is followed by a new ad object and a new load, so a loaded ad
                        // is kept ready for the next show.
                        loadAdmob();
                    }
                    break;
                case 5:
                    if (fbLoaded) {
                        fbLoaded = false;
                        fbAd.show();
                        restartInterval();
                        loadFacebook();
                    }
                    break;
            }
        }
    };

    public InterstitialManager(Context context) {
        this.context = context;
    }

    public static InterstitialManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    // Stores the application context, so the singleton does not hold the caller's
                    // activity.
                    instance = new InterstitialManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void updateReady() {
        ready = intervalElapsed && (admobLoaded || fbLoaded);
    }

    public void restartInterval() {
        intervalElapsed = false;
        updateReady();
        // Dropping any pending message 2 leaves one timer running; a second call restarts the wait
        // from that call.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, intervalMillis);
    }

    public void loadAdmob() {
        enabled = true;
        // Replaces the previous AdMob object; later shows use this one.
        admobAd = new InterstitialAd(context);
        admobAd.setAdUnitId(AppConfig.settings.profitInterstitialAdmob);
        admobAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                admobLoaded = true;
                updateReady();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load only clears the flag; nothing here retries.
                admobLoaded = false;
                updateReady();
            }
        });
        admobAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadFacebook() {
        enabled = true;
        // The unit id comes from the server settings, like the AdMob one.
        fbAd = new com.facebook.ads.InterstitialAd(context, AppConfig.settings.profitInterstitialFb);
        fbAd.loadAd(fbAd.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                fbLoaded = true;
                updateReady();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // As with AdMob, a Facebook error clears the flag and leaves ready false unless
                // the other source is loaded.
                fbLoaded = false;
                updateReady();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }
}

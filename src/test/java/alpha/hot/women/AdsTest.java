/*
 * Robolectric tests of the banner slot, self ads and interstitials, built on the AppHarness
 * helpers. The banner tests start the app or build an AdManager on an inflated layout, then drive
 * the AdMob and Facebook listeners directly. Work they post to the main looper is run with
 * idleMainLooper before the checks. The self-ad test fakes installed packages through the shadow
 * package manager. The interstitial test serves changed settings and advances the looper clock by
 * intervalMillis.
 */
package alpha.hot.women;

import alpha.hot.women.obj.ObjSelf;
import alpha.hot.women.present.wmpage.MainTabsWMPage;
import alpha.hot.women.present.wmpage.XLargeWMPage;
import alpha.hot.women.present.wmpaging.XLargeSubPaging;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdManager;
import app.ads.AdmobListener;
import app.ads.FacebookAdListener;
import app.ads.SelfAdLoader;
import app.common.core.ads.interstitial.InterstitialManager;
import app.lib.core.common.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppHarness {

    /**
     * Inflates sub_paging_tiny_grid with no parent and passes adMode through unchanged.
     */
    static AdManager slot(int adMode) {
        View view = LayoutInflater.from(app()).inflate(R.layout.sub_paging_tiny_grid, null);
        return new AdManager(app(), view, adMode);
    }

    static ObjSelf self(String pkg) {
        ObjSelf self = new ObjSelf();
        self.pkg = pkg;
        self.title = pkg;
        return self;
    }

    /**
     * Registers the package with the shadow package manager, so the app sees it as installed.
     */
    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void bannerSlotShowsTheSourceTheSettingsPutFirst() {
        MainTabsWMPage tabs = startApp();
        AdManager banner = tabs.newestPaging.adManager;
        // Waits until the AdMob banner has loaded and currentSource is 3, then checks that the
        // slot is visible with the expected self-ad title.
        waitFor("the banner", () -> banner.admobLoaded && banner.currentSource == 3);
        assertEquals(View.VISIBLE, banner.adGroup.getVisibility());
        assertEquals("Fitness Coach", banner.selfAdTitle.getText().toString());

        click(banner.selfAdInstallButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.example.fitness.coach", nextIntent("the store page").getDataString());
    }

    @Test
    public void adHandlerFollowsProfitBnOrderFallsBackAndHidesTheSlotWhenNoneIsLeft() {
        AdManager slot = slot(0);
        new AdmobListener(slot).onAdLoaded();
        new FacebookAdListener(slot).onAdLoaded(null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, slot.currentSource);
        // Changing profitBnOrder changes which loaded source the next load picks.
        AppConfig.settings.profitBnOrder = 2;
        new AdmobListener(slot).onAdLoaded();
        ShadowLooper.idleMainLooper();
        assertEquals(4, slot.currentSource);

        // A Facebook error makes the slot fall back to the other loaded source; it stays visible.
        new FacebookAdListener(slot).onError(null, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, slot.currentSource);
        assertEquals(View.VISIBLE, slot.adGroup.getVisibility());
        // With the last source failing too, the slot has no ad, and both the group and the tip are
        // hidden.
        new AdmobListener(slot).onAdFailedToLoad(3);
        ShadowLooper.idleMainLooper();
        assertFalse(slot.hasAd);
        assertEquals(View.GONE, slot.adGroup.getVisibility());
        assertEquals(View.GONE, slot.adTip.getVisibility());
    }

    @Test
    public void selfAdsSkipInstalledAppsAndWrapRoundTheList() {
        // Three entries, with the last one installed, so the loader must skip it.
        AppConfig.settings.selfAdList = Arrays.asList(self("com.example.a"), self("com.example.b"), self("com.example.c"));
        install("com.example.c");
        AdManager slot = slot(2);
        new SelfAdLoader(slot).run();
        assertEquals("com.example.a", slot.selfAd.pkg);
        assertEquals(3, slot.selfAdIndex);
        // A second run skips the installed entry and comes back round to the first.
        new SelfAdLoader(slot).run();
        assertEquals("com.example.a", slot.selfAd.pkg);
        ShadowLooper.idleMainLooper();
        assertEquals("com.example.a", slot.selfAdTitle.getText().toString());

        // Once every entry is installed, nothing is left: the ad is not ready and the slot is
        // hidden.
        install("com.example.a");
        install("com.example.b");
        new SelfAdLoader(slot).run();
        ShadowLooper.idleMainLooper();
        assertFalse(slot.selfAdReady);
        assertEquals(View.GONE, slot.adGroup.getVisibility());
    }

    @Test
    public void interstitialShowsOnLeavingTheBigPictureOnlyAfterItsInterval() throws Exception {
        // Serves settings.json with profitInterstitialAdmobOn changed from 0 to 1, so the AdMob
        // interstitial loads.
        serve("settings.json", "\"profitInterstitialAdmobOn\": 0", "\"profitInterstitialAdmobOn\": 1");
        MainTabsWMPage tabs = startApp();
        InterstitialManager ads = InterstitialManager.getInstance(app());
        waitFor("the interstitial", () -> ads.admobLoaded);
        assertTrue(InterstitialManager.enabled);
        // Loaded but not ready, because the interval started by the tabs has not passed.
        assertFalse(ads.ready);

        XLargeWMPage big = openBig(tabs.newestPaging, 0);
        click(big.xLargePaging.backLayout);
        close(big);
        // Leaving the big picture before the interval leaves the ad loaded, so it was not shown.
        assertTrue(ads.admobLoaded);

        // Advancing the looper clock by intervalMillis delivers message 2, which sets
        // intervalElapsed and makes ready true.
        ShadowLooper.idleMainLooper(InterstitialManager.intervalMillis, TimeUnit.MILLISECONDS);
        assertTrue(ads.ready);
        // This time leaving shows the ad; the show restarts the interval, so intervalElapsed and
        // ready are false again.
        click(openBig(tabs.newestPaging, 0).xLargePaging.backLayout);
        ShadowLooper.idleMainLooper();
        assertFalse(InterstitialManager.intervalElapsed);
        assertFalse(ads.ready);
    }
}

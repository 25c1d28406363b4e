/*
 * Picks the next in-house app to promote: starting at manager.selfAdIndex it walks the configured
 * list with wrap-around and takes the first package the PackageManager cannot find. It runs on a
 * background executor, writes its choice and flags into AdManager, then posts SET_SELF_ADS and
 * AD_LOAD_COMPLETE so the handler fills the views and reorders the layouts. With no candidate,
 * selfAdReady stays false and hasAd is recomputed from the other networks.
 */
package app.ads;

import alpha.hot.women.obj.ObjSelf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.lib.core.common.AppConfig;

import java.util.List;

public class SelfAdLoader implements Runnable {

    public final AdManager manager;

    public SelfAdLoader(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.selfAdReady = false;
        List<ObjSelf> selfAdList = AppConfig.settings.selfAdList;
        if (selfAdList != null) {
            int c = selfAdList.size();
            if (c > 0) {
                manager.selfAd = null;
                PackageManager pm = manager.context.getPackageManager();
                for (int i = 0; i < c; i++) {
                    // Example: start index 5 with 3 entries checks entries 2, 0 and 1 in that
                    // order.
                    ObjSelf self = selfAdList.get((manager.selfAdIndex + i) % c);
                    PackageInfo pkgInfo = null;
                    try {
                        pkgInfo = pm.getPackageInfo(self.pkg, 0);
                    } catch (PackageManager.NameNotFoundException ignore) {
                    }
                    // only promote apps that are not installed yet
                    if (pkgInfo == null) {
                        manager.selfAd = self;
                        manager.selfAdReady = true;
                        manager.hasAd = true;
                        // The start moves by one however far the scan went. Example: start 0,
                        // entry 0 installed, entry 1 chosen; the next pass starts at 1 and picks
                        // entry 1 again if it is still not installed.
                        manager.selfAdIndex++;
                        // SET_SELF_ADS is queued first, so the views are filled before
                        // AD_LOAD_COMPLETE can bring the self-ad group to front.
                        manager.handler.sendEmptyMessage(AdHandler.SET_SELF_ADS);
                        manager.handler.sendEmptyMessage(AdHandler.AD_LOAD_COMPLETE);
                        return;
                    }
                }
            }
        }
        // Reached when the list is null or empty, or every listed package is installed.
        if (!manager.selfAdReady) {
            if (manager.admobLoaded || manager.facebookLoaded || manager.amazonLoaded) {
                manager.hasAd = true;
            }else {
                manager.hasAd = false;
            }
            manager.handler.sendEmptyMessage(AdHandler.AD_LOAD_COMPLETE);
        }
    }


}

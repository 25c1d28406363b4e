/*
 * Owns one banner area: it looks up the views, starts loads from up to four sources (Admob,
 * Amazon, Facebook and an in-house list of apps to promote) according to per-network settings, and
 * holds the shared flags those sources write. Callers construct it with the inflated view, call
 * loadAds to start loading, and destroyAds to release the network views and drop pending handler
 * messages. Listeners and SelfAdLoader update the loaded flags and hasAd, then post
 * AD_LOAD_COMPLETE so that AdHandler decides on its thread which layout is shown. The install
 * button opens a dialog that leads to the store page of the promoted package.
 */
package app.ads;

import alpha.hot.women.R;
import alpha.hot.women.obj.ObjSelf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;

import app.lib.core.common.AppConfig;

import com.amazon.device.ads.AdLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdManager {

    public Context context;
    public AdHandler handler;
    public FrameLayout admobLayout, amazonLayout, facebookLayout;
    public TextView adTip;

    public AdView admobView;
    public com.facebook.ads.AdView facebookView;
    public ObjSelf selfAd;
    public SimpleDraweeView selfAdIcon;
    public TextView selfAdTitle, selfAdDescribe, selfAdInstallButton;
    /**
     * Start position in the self-ad list; SelfAdLoader scans from here with wrap-around and adds
     * one after each pick, so successive passes rotate through the list.
     */
    public int selfAdIndex;
    public AdLayout amazonView;
    public Group selfAdGroup, adGroup;

    /**
     * Mode 5 gets a random start index and sets adShown on each load result; any other value is
     * used directly as the start index.
     */
    public int adMode;

    /**
     * Written by the listeners and by SelfAdLoader on a background thread, and read by AdHandler
     * when it picks a layout.
     */
    public boolean hasAd = false, admobLoaded = false, facebookLoaded = false, amazonLoaded = false, selfAdReady = false;
    public int currentSource = -1; //1-Admob,2-Amazon,3-SelfAd,4-Facebook


    public AdManager(Context context, View view, int adMode) {
        this.context = context;
        adTip = view.findViewById(R.id.adTip);
        admobLayout = view.findViewById(R.id.admobLayout);
        amazonLayout = view.findViewById(R.id.amazonLayout);
        facebookLayout = view.findViewById(R.id.fbLayout);
        selfAdIcon = view.findViewById(R.id.selfAdIcon);
        selfAdTitle = view.findViewById(R.id.selfAdTitle);
        selfAdDescribe = view.findViewById(R.id.selfAdDescribe);
        selfAdInstallButton = view.findViewById(R.id.selfAdInstallButton);
        selfAdInstallButton.setOnClickListener(installClickListener);
        selfAdGroup = view.findViewById(R.id.selfAdUnitGroup);
        adGroup = view.findViewById(R.id.adGroup);
        // Starts hidden; AdHandler shows it only after some source reports a load.
        adGroup.setVisibility(View.GONE);
        adTip.setVisibility(View.GONE);
        AppConfig.adShown = true;
        handler = new AdHandler(this);
        this.adMode = adMode;
        if (adMode == 5) {
            if (AppConfig.settings.profitBnSelfOn > 0) {
                int count = 0;
                if (AppConfig.settings.selfAdList != null) {
                    count = AppConfig.settings.selfAdList.size();
                }
                // The count check matters because Random.nextInt throws for a bound of 0. Example:
                // 4 entries give a start from 0 to 3; a null or empty list gives 0.
                selfAdIndex = count > 0 ? new Random().nextInt(count) : 0;
            }else {
                selfAdIndex = 0;
            }
        }else {
            selfAdIndex = adMode;
        }
    }

    /**
     * Reads selfAd at click time, so the dialog shows whatever app SelfAdLoader last chose.
     */
    public View.OnClickListener installClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.selfAdInstallButton) {
                new AlertDialog.Builder(context)
                        .setTitle(selfAd.title)
                        .setMessage(selfAd.content)
                        .setPositiveButton(R.string.promote_install, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                String pkg = selfAd.pkg;
                                // a blank package name promotes this app itself
                                if (pkg == null || pkg.replaceAll(" ", "").equals("")) {
                                    pkg = context.getPackageName();
                                }
                                try {
                                    // If nothing can open the market URI, startActivity throws and
                                    // the error is only logged.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(R.string.promote_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        }
    };

    /**
     * Static, so it is shared by every AdManager; startSelfAdCycle acts only while it is true.
     */
    public static boolean visible = false;

    /**
     * Hides the banner briefly only while Admob is the source on screen; AFTER_SWITCH_TO_SELF_ADS
     * shows it again after 0.5 to 3.5 s.
     */
    public void startSelfAdCycle() {
        if (visible && admobLoaded && currentSource == 1) {
            handler.sendEmptyMessage(AdHandler.SWITCH_TO_SELF_ADS);
        }
    }

    public void loadAds() {
        if (AppConfig.settings.profitBnAdmobOn > 0) {
            // Destroys and removes an Admob view left from an earlier loadAds call.
            if (admobView != null) {
                admobView.destroy();
                admobLayout.removeView(admobView);
            }
            admobView = new AdView(context);
            // A setting of 1 gives a standard banner and 2 or more a smart banner; 0 or less skips
            // Admob entirely.
            admobView.setAdSize(AppConfig.settings.profitBnAdmobOn > 1 ? AdSize.SMART_BANNER : AdSize.BANNER);
            admobView.setAdUnitId(AppConfig.settings.profitBnAdmob);
            admobView.setAdListener(new AdmobListener(this));
            AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            admobLayout.addView(admobView);
            admobView.loadAd(request);
        }

        if (AppConfig.settings.profitBnAmazonOn > 0) {
            amazonView = new AdLayout(context, com.amazon.device.ads.AdSize.SIZE_320x50);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            amazonView.setListener(new AmazonAdListener(this));
            amazonLayout.addView(amazonView, params);
            // A delay of 0 starts the RELOAD_AMAZON loop, which loads at once and then reschedules
            // itself on the handler.
            handler.sendEmptyMessageDelayed(AdHandler.RELOAD_AMAZON, 0L);
        }

        if (AppConfig.settings.profitBnSelfOn > 0) {
            // SelfAdLoader checks installed packages, so it runs on its own thread rather than the
            // caller's.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new SelfAdLoader(this));
            executor.shutdown();
        }

        if (AppConfig.settings.profitBnFbOn > 0) {
            // A Facebook view from an earlier call is destroyed before a new one is created.
            if (facebookView != null) {
                facebookView.destroy();
                facebookView = null;
            }
            facebookView = new com.facebook.ads.AdView(context, AppConfig.settings.profitBnFb, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            facebookLayout.addView(facebookView);
            FacebookAdListener listener = new FacebookAdListener(this);
            facebookView.loadAd(facebookView.buildLoadAdConfig().withAdListener(listener).build());
        }
    }

    /**
     * Releases the three network views and clears the handler queue, which stops the Amazon reload
     * loop and the self-ad refresh; a SelfAdLoader task already running can still post messages
     * afterwards.
     */
    public void destroyAds() {
        if (admobView != null) {
            admobView.destroy();
            admobView = null;
        }
        if (amazonView != null) {
            amazonView.destroy();
            amazonView = null;
        }
        if (facebookView != null) {
            facebookView.destroy();
            facebookView = null;
        }
        if (handler != null) {
            // A null token removes all pending callbacks and messages, whatever their code.
            handler.removeCallbacksAndMessages(null);
        }
    }
}

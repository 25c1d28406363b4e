/*
 * Fetches settings/settings.json from one server index through MyCustNetwork and parses it with
 * Gson into ObjSettings, counting ok > 0 as success. Shared fields on paging and AppConfig are
 * touched only under the FirstLoginSubPaging.class lock, so several tasks can share one paging.
 * The first success stores its settings and index, the first task to reach the setup block runs
 * unlock and ad setup and posts the main-page start, and each failure increments
 * paging.failedCount.
 */
package app.wallpaper.tasks;

import alpha.hot.women.MyCustNetwork;
import alpha.hot.women.MyCustTool;
import alpha.hot.women.obj.ObjSettings;
import alpha.hot.women.present.wmpage.MainTabsWMPage;
import alpha.hot.women.present.wmpaging.FirstLoginSubPaging;

import app.startup.UnlockAllTask;
import app.lib.core.common.AppConfig;
import app.lib.core.common.PrefsHelper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.util.concurrent.Executors;

/**
 * 首次登录设置加载任务，用于解析 JSON 配置并启动主页面。
 */
public class SettingsLoaderTask implements Runnable {

    /**
     * settingsServer below 0 means no task has stored settings yet; failedCount counts failed
     * attempts.
     */
    public final FirstLoginSubPaging paging;
    public final Context context;
    /**
     * Passed to connRemotePath, and recorded in settingsServer if this task is the first to
     * succeed.
     */
    public final int serverIndex;
    public final int retryLimit;

    public SettingsLoaderTask(FirstLoginSubPaging paging, Context context, int serverIndex, int retryLimit) {
        this.paging = paging;
        this.context = context;
        this.serverIndex = serverIndex;
        this.retryLimit = retryLimit;
    }

    /**
     * Fetches settings for serverIndex. The first success opens the main page, and reaching
     * retryLimit failures opens it too.
     */
    @Override
    public void run() {
        boolean isOK = false;

        try {
            String jsonString = MyCustNetwork.getInstance().connRemotePath(context,
                    "settings/settings.json", serverIndex);

            Gson gson = new Gson();
            // Gson returns null for a null or empty response, and the check below counts that as
            // failure, just like a parse exception.
            ObjSettings json = gson.fromJson(jsonString, ObjSettings.class);

            // 解析设置。
            if (json != null && json.ok > 0) {
                synchronized (FirstLoginSubPaging.class) {
                    // A later success leaves the stored settings unchanged but still counts as
                    // success, so failedCount is not raised.
                    if (paging.settingsServer < 0) {
                        AppConfig.settings = json;
                        paging.settingsServer = serverIndex;
                    }
                }
                isOK = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        synchronized (FirstLoginSubPaging.class) {
            if (isOK) {
                // settingsLoaded lets this setup run at most once while it stays true, in
                // whichever successful task gets here first.
                if (!AppConfig.settingsLoaded) {
                    AppConfig.settingsLoaded = true;
                    // settingsServer holds the index of the first task that stored settings, which
                    // need not be this task's serverIndex.
                    AppConfig.serverType = paging.settingsServer;

                    // The return value is unused; the call comes before PrefsHelper.preferences is read
                    // below.
                    PrefsHelper.getInstance(context);
                    MyCustTool tool = MyCustTool.getInstance();

                    // 已全部解锁时直接应用，否则按设置在后台执行解锁。
                    if (PrefsHelper.preferences.getBoolean("UNLOCKED_ALL_FINISHED", false)) {
                        tool.applyUnlockRules(context);
                    } else if (AppConfig.settings.unlockOn > 0) {
                        UnlockAllTask task = new UnlockAllTask(tool, context);
                        Executors.newSingleThreadExecutor().execute(task);
                    }

                    // 初始化 Admob。
                    if (!TextUtils.isEmpty(AppConfig.settings.profitBnAdmobApp))
                        MobileAds.initialize(context, AppConfig.settings.profitBnAdmobApp);

                    // 初始化亚马逊。
                    if (!TextUtils.isEmpty(AppConfig.settings.profitBnAmazon)) {
                        AdRegistration.enableTesting(false);
                        AdRegistration.enableLogging(false);
                        AdRegistration.setAppKey(AppConfig.settings.profitBnAmazon);
                    }

                    // The success path posts the activity start to mainHandler; the limit check
                    // below starts it directly on this thread.
                    paging.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, MainTabsWMPage.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ContextCompat.startActivity(context, intent, null);
                        }
                    });
                }
            } else {
                paging.failedCount++;
            }

            // 失败次数达到上限后启动主页面。
            if (paging.failedCount >= retryLimit) {
                // Example: with retryLimit 3, the third failed task raises failedCount to 3 and
                // opens the main page here.
                Intent intent = new Intent(context, MainTabsWMPage.class);
                // The check also runs after successes, so once failedCount reaches retryLimit
                // every later task starts the main page. NEW_TASK lets startActivity run from a
                // non-Activity context, and CLEAR_TASK clears any existing task first.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ContextCompat.startActivity(context, intent, null);
            }
        }
    }
}

/*
 * After waiting unlockCostTime milliseconds, sets every unlock flag in AppConfig, lets the tool
 * apply its unlock rules and records completion in preferences under UNLOCKED_ALL_FINISHED.
 * Sleeping blocks its thread for the whole wait, so it belongs off the main thread; an interrupt
 * or any failure is logged and skips the remaining steps.
 */
package app.startup;

import alpha.hot.women.MyCustTool;

import android.content.Context;

import app.lib.core.common.AppConfig;
import app.lib.core.common.PrefsHelper;

public class UnlockAllTask implements Runnable {
    public final MyCustTool tool;
    public final Context context;

    public UnlockAllTask(MyCustTool tool, Context context) {
        this.tool = tool;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(AppConfig.settings.unlockCostTime);
            AppConfig.unlockedPhotos = true;
            AppConfig.unlockedVideos = true;
            AppConfig.unlockedSearch = true;
            AppConfig.unlockedChat = true;
            AppConfig.unlockedWall = true;
            tool.applyUnlockRules(context);
            // The completion mark is written last, so it is saved only if every earlier step
            // returned without throwing.
            PrefsHelper.getInstance(context).edit().putBoolean("UNLOCKED_ALL_FINISHED", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

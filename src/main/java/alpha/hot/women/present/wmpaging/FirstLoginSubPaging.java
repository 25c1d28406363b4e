/*
 * Prepares the app on first run. It copies the bundled database, measures the screen to size a
 * three-by-three thumbnail grid whose dimensions are stored in AppConfig, and starts one
 * SettingsLoaderTask per settings index. The two indices 0 and 1 are shuffled, and the first one
 * becomes AppConfig.firstTabIndex. Each task is queued on a pool with one thread per index and
 * receives this fragment, the context, its index and the total count.
 */
package alpha.hot.women.present.wmpaging;

import app.lib.core.common.AppConfig;

import alpha.hot.women.MyCustTool;
import alpha.hot.women.R;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.wallpaper.tasks.SettingsLoaderTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirstLoginSubPaging extends Fragment
{
    /**
     * Public so the loader tasks, which receive this fragment, can reach these fields.
     */
    public int settingsServer = -1;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public int failedCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sub_paging_first_login, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Context aContext = this.getContext();
        if(aContext == null) return;


        // Runs on the calling thread before any loader task is queued.
        MyCustTool.getInstance().copyDatabase(aContext, true, false);
        if(this.getActivity() != null) {
            Resources res = this.getResources();
            final int toolbHeight = res.getDimensionPixelSize(R.dimen.toolbar_height);

            final int tabsBarHeight = res.getDimensionPixelSize(R.dimen.tab_bar_height);
            // Covers three cells with a tiny margin on each side: a 4px margin gives 4*2*3 = 24px
            // of padding per axis.
            final int grid2D33VPadding = res.getDimensionPixelSize(R.dimen.tiny_margin) * 2 * 3;
            final int grid2D33HPadding = res.getDimensionPixelSize(R.dimen.tiny_margin) * 2 * 3;
            final int bottomSBarHeight = res.getDimensionPixelSize(R.dimen.tiny_bottom_bar_height);
            int actualStatbHeight = -1;
            // Uses the platform status_bar_height dimension when it exists. Otherwise it falls
            // back to 25dp rounded to pixels, for example 25*2.0+0.5 gives 50px at density 2.
            final int statbResourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statbResourceId > 0) {
                actualStatbHeight = aContext.getResources().getDimensionPixelSize(statbResourceId);
            }
            else {
                actualStatbHeight = (int) (25 * aContext.getResources().getDisplayMetrics().density + 0.5f);
            }

            DisplayMetrics dMetrics = aContext.getResources().getDisplayMetrics();
            AppConfig.screenHeight = dMetrics.heightPixels;
            AppConfig.screenWidth = dMetrics.widthPixels;
            AppConfig.screenRatio = (float) AppConfig.screenWidth / AppConfig.screenHeight;


            int gridHeight = AppConfig.screenHeight - (actualStatbHeight + toolbHeight + tabsBarHeight + grid2D33VPadding + bottomSBarHeight);
            // From Android P on, a status bar taller than 100px is left out of the deduction, so
            // the grid gets that height back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (actualStatbHeight > 100)
                    gridHeight = AppConfig.screenHeight - (toolbHeight + tabsBarHeight + grid2D33VPadding + bottomSBarHeight);
            }

            // For example, a 1080px-wide screen minus 24px of padding gives (int)(1056/3.0) =
            // 352px per thumbnail. The item height also adds a third of the tab bar height to each
            // row.
            AppConfig.thumbWidth = (int) ((AppConfig.screenWidth - grid2D33HPadding) / 3.0f);
            AppConfig.thumbHeight = (int) (gridHeight / 3.0f);
            AppConfig.gridItemWidth = AppConfig.thumbWidth;
            AppConfig.gridItemHeight = (int) ((tabsBarHeight + gridHeight) / 3.0f);


        }

        ArrayList<Integer> allIndex = new ArrayList<Integer>(Arrays.asList(
                0,
                1
        ));
        int allC = allIndex.size();
        // Shuffling makes the order of the two indices, and therefore AppConfig.firstTabIndex,
        // random.
        Collections.shuffle(allIndex);
        Iterator<Integer> iter = allIndex.iterator();

        AppConfig.firstLoginInProgress = false;
        AppConfig.firstTabIndex = allIndex.get(0);
        failedCount = 0;

        // The pool size equals the index count, so both tasks can run at once. Shutdown refuses
        // new work but lets the queued tasks finish.
        final ExecutorService myThreadPool = Executors.newFixedThreadPool(allC);
        while (iter.hasNext())
        {
            int nextI = iter.next();
            myThreadPool.execute(new SettingsLoaderTask(this, aContext, nextI, allC));
        }
        myThreadPool.shutdown();
    }
}

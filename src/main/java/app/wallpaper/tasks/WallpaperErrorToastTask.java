/*
 * Shows the generic error toast when a context is available and swaps the set-wallpaper progress
 * indicator back to its button, using wpIcon and wpProgress rather than the download views.
 */
package app.wallpaper.tasks;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.XLargeSubPaging;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 在主线程显示壁纸设置错误提示的任务。
 */
public class WallpaperErrorToastTask implements Runnable {

    public final XLargeSubPaging paging;

    public WallpaperErrorToastTask(XLargeSubPaging paging) {
        this.paging = paging;
    }

    @Override
    public void run() {
        Context context = paging.getContext();
        if (context != null)
            Toast.makeText(context, R.string.toast_wrong, Toast.LENGTH_SHORT).show();

        // This runs even without a context.
        paging.wpIcon.setVisibility(View.VISIBLE);
        paging.wpProgress.setVisibility(View.GONE);
    }
}

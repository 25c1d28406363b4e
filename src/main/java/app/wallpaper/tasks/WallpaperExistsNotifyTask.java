/*
 * Restores the download button over its progress indicator, then shows the already-exists toast if
 * the page has a context.
 */
package app.wallpaper.tasks;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.XLargeSubPaging;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 在主线程提示壁纸已存在的任务。
 */
public class WallpaperExistsNotifyTask implements Runnable {

    public final XLargeSubPaging paging;

    public WallpaperExistsNotifyTask(XLargeSubPaging paging) {
        this.paging = paging;
    }

    @Override
    public void run() {
        // The views are reset before the context check and regardless of its outcome.
        paging.downloadIcon.setVisibility(View.VISIBLE);
        paging.downloadProgress.setVisibility(View.GONE);

        Context context = paging.getContext();
        // Unlike the sibling tasks, this toast uses the application context.
        if (context != null)
            Toast.makeText(context.getApplicationContext(),
                    R.string.toast_wallpaper_already_exist, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows the downloaded toast when the page has a context and swaps the download progress indicator
 * back to the download button.
 */
package app.wallpaper.tasks;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.XLargeSubPaging;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 在主线程显示壁纸下载完成提示的任务。
 */
public class WallpaperDownloadedNotifyTask implements Runnable {

    public final XLargeSubPaging paging;

    public WallpaperDownloadedNotifyTask(XLargeSubPaging paging) {
        this.paging = paging;
    }

    @Override
    public void run() {
        Context context = paging.getContext();
        if (context != null)
            Toast.makeText(context, R.string.toast_wallpaper_downloaded, Toast.LENGTH_SHORT).show();

        // The views are reset whether or not a context exists.
        paging.downloadIcon.setVisibility(View.VISIBLE);
        paging.downloadProgress.setVisibility(View.GONE);
    }
}

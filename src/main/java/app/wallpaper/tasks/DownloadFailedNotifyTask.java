/*
 * Shows the generic error toast when the page still has a context and puts the download button
 * back in place of its progress indicator.
 */
package app.wallpaper.tasks;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.XLargeSubPaging;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 在主线程显示壁纸下载失败提示的任务。
 */
public class DownloadFailedNotifyTask implements Runnable {

    public final XLargeSubPaging paging;

    public DownloadFailedNotifyTask(XLargeSubPaging paging) {
        this.paging = paging;
    }

    @Override
    public void run() {
        Context context = paging.getContext();
        if (context != null)
            Toast.makeText(context, R.string.toast_wrong, Toast.LENGTH_SHORT).show();

        // The views are reset even with a null context; only the toast is skipped.
        paging.downloadIcon.setVisibility(View.VISIBLE);
        paging.downloadProgress.setVisibility(View.GONE);
    }
}

/*
 * Shows the generic error toast when a context is available and restores the download button over
 * its progress indicator, with the same body as DownloadFailedNotifyTask.
 */
package app.wallpaper.tasks;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.XLargeSubPaging;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 在主线程显示壁纸保存错误提示的任务。
 */
public class SaveFailedNotifyTask implements Runnable {

    public final XLargeSubPaging paging;

    public SaveFailedNotifyTask(XLargeSubPaging paging) {
        this.paging = paging;
    }

    @Override
    public void run() {
        Context context = paging.getContext();
        if (context != null)
            Toast.makeText(context, R.string.toast_wrong, Toast.LENGTH_SHORT).show();

        // Views are reset even when the context is null.
        paging.downloadIcon.setVisibility(View.VISIBLE);
        paging.downloadProgress.setVisibility(View.GONE);
    }
}

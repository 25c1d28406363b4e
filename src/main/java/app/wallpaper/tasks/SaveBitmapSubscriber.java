/*
 * Receives a bitmap from a Fresco data source and writes it as a JPEG to directory/fileName.
 * Toasts and view changes are posted to paging.mainHandler, while paging.busy is cleared directly
 * in the callback. A null bitmap, a data source failure and an IOException all follow one pattern:
 * error toast, download button restored, target file deleted.
 */
package app.wallpaper.tasks;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.XLargeSubPaging;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 接收下载 Bitmap 并保存到本地相册的订阅者，同时通知系统媒体扫描器刷新。
 */
public class SaveBitmapSubscriber extends BaseBitmapDataSubscriber {

    public final XLargeSubPaging paging;
    /**
     * directory and fileName together name the one file used for the write, the delete and the
     * media scan.
     */
    public final String directory;
    public final String fileName;

    public SaveBitmapSubscriber(XLargeSubPaging paging, String directory, String fileName) {
        super();
        this.paging = paging;
        this.directory = directory;
        this.fileName = fileName;
    }

    /**
     * Writes the bitmap as JPEG to directory/fileName, then asks the media scanner to index it.
     * Every outcome resets the download UI and clears busy; a failure removes the file.
     */
    @Override
    public void onNewResultImpl(Bitmap bitmap) {
        // 错误提示。
        if (bitmap == null) {
            paging.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Context context = paging.getContext();
                    if (context != null)
                        Toast.makeText(context, R.string.toast_wrong, Toast.LENGTH_SHORT).show();

                    paging.downloadIcon.setVisibility(View.VISIBLE);
                    paging.downloadProgress.setVisibility(View.GONE);
                }
            });

            // Clears whatever sits at the target path; File.delete simply returns false when
            // nothing is there.
            new File(directory, fileName).delete();
            paging.busy = false;
            return;
        }

        // Creates BiZhi under external storage if missing; mkdir makes one level only, and the
        // file itself is written under directory.
        File folder = new File(Environment.getExternalStorageDirectory(), "BiZhi");
        if (!folder.exists())
            folder.mkdir();

        // 存储路径。
        File file = new File(directory, fileName);

        // 写入外部存储。
        try {
            // try-with-resources closes the stream even when compress or flush throws, and that
            // IOException then reaches the catch below; 100 is the highest JPEG quality.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }

            paging.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Context context = paging.getContext();
                    if (context != null) {
                        // 发送消息刷新媒体文件。
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        context.sendBroadcast(intent);
                        Toast.makeText(context, R.string.toast_wallpaper_downloaded, Toast.LENGTH_SHORT).show();
                    }

                    paging.downloadIcon.setVisibility(View.VISIBLE);
                    paging.downloadProgress.setVisibility(View.GONE);
                }
            });

            // busy can be false before the posted runnable has restored the views.
            paging.busy = false;
        } catch (IOException e) {
            paging.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Context context = paging.getContext();
                    if (context != null)
                        Toast.makeText(context, R.string.toast_wrong, Toast.LENGTH_SHORT).show();

                    paging.downloadIcon.setVisibility(View.VISIBLE);
                    paging.downloadProgress.setVisibility(View.GONE);
                }
            });

            // Deleting after an IOException drops a partly written file.
            file.delete();
            paging.busy = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        // A failed fetch takes the same path as a null bitmap.
        onNewResultImpl((Bitmap) null);
    }
}

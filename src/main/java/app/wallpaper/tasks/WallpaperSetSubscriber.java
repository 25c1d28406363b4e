/*
 * Turns a bitmap delivered by Fresco into the system wallpaper. The crop is worked out in screen
 * coordinates from the displayed image bounds in AppConfig.imageRect and the screen size, with
 * crop width equal to height times screenRatio. It is then scaled into bitmap pixels and passed to
 * WallpaperManager.setBitmap, and the result toast and wpIcon/wpProgress swap are posted to
 * paging.mainHandler.
 */
package app.wallpaper.tasks;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.XLargeSubPaging;

import app.lib.core.common.AppConfig;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

/**
 * 处理通过 Fresco 加载的 Bitmap 并设置为系统壁纸的订阅者。
 */
public class WallpaperSetSubscriber extends BaseBitmapDataSubscriber {

    public final XLargeSubPaging paging;

    public WallpaperSetSubscriber(XLargeSubPaging paging) {
        super();
        this.paging = paging;
    }

    /**
     * Crops the visible part of the bitmap at the screen's aspect ratio and sets it as the
     * wallpaper. busy is cleared on success, on exception and when the page is detached.
     */
    @Override
    public void onNewResultImpl(Bitmap bitmap) {
        if (bitmap == null)
            return;
        try {
            if (paging.getContext() == null) {
                paging.busy = false;
                return;
            }

            WallpaperManager wallpaperManager = WallpaperManager
                    .getInstance(paging.getContext().getApplicationContext());

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Maps sizes measured against AppConfig.imageWidth onto the decoded bitmap: a
            // 2000-pixel-wide bitmap with imageWidth 1000 gives 2.
            float bitmapRatio = bitmap.getWidth() / AppConfig.imageWidth;

            int height;
            int width;
            int top;
            int left;
            // True when the bitmap is wider than the screen's aspect: 2000 x 1000 with screenRatio
            // 0.5 gives 500 < 2000, so the full height is kept and the sides are cropped.
            if (bitmapHeight * AppConfig.screenRatio < bitmapWidth) {
                // 左右裁剪。
                if (AppConfig.imageRect.width() > AppConfig.screenWidth) {
                    // 实际裁剪值。
                    if (AppConfig.imageRect.height() > AppConfig.screenHeight) {
                        // With the image taller on screen than the screen, the crop is one pixel
                        // short of screen height and starts abs(imageRect.top) below the image
                        // top.
                        height = (int) AppConfig.screenHeight - 1;
                        width = (int) (height * AppConfig.screenRatio) - 1;
                        top = (int) Math.abs(AppConfig.imageRect.top);
                    } else {
                        height = (int) AppConfig.imageRect.height() - 1;
                        width = (int) (height * AppConfig.screenRatio) - 1;
                        top = 0;
                    }
                    // 不能超过图片边界。
                    if (Math.abs(AppConfig.imageRect.right) - AppConfig.screenWidth / 2.0f < width / 2.0f) {
                        // abs(left) + abs(right) - width makes the crop end on the image's right
                        // edge, one pixel inside.
                        left = (int) (Math.abs(AppConfig.imageRect.left) - (width - Math.abs(AppConfig.imageRect.right))) - 1;
                    } else {
                        // Otherwise the crop is centred on the screen: with screenWidth 1080,
                        // width 540, left -500 and right 1300, 1300 - 540 = 760 is not below 270,
                        // so left = 500 - (540 - 1080) / 2 = 770.
                        left = (int) (Math.abs(AppConfig.imageRect.left) - (width - AppConfig.screenWidth) / 2.0f);
                    }
                } else {
                    // 实际裁剪值。
                    height = (int) AppConfig.imageRect.height() - 1;
                    width = (int) (height * AppConfig.screenRatio) - 1;
                    // With the image narrower than the screen, the crop is centred horizontally:
                    // image width 800 and width 500 give left 150.
                    left = (int) ((AppConfig.imageRect.width() - width) / 2.0f);
                    top = 0;
                }
                // Negative offsets from the formulas above are floored at 0.
                if (left < 0)
                    left = 0;
            } else {
                // 上下裁剪。
                if (AppConfig.imageRect.height() > AppConfig.screenHeight) {
                    // Mirrors the branch above with width and height swapped: the full width is
                    // kept, and top is centred on the screen or pinned to the image's bottom edge.
                    if (AppConfig.imageRect.width() > AppConfig.screenWidth) {
                        width = (int) AppConfig.screenWidth - 1;
                        height = (int) (width / AppConfig.screenRatio) - 1;
                        left = (int) Math.abs(AppConfig.imageRect.left);
                    } else {
                        width = (int) AppConfig.imageRect.width() - 1;
                        height = (int) (width / AppConfig.screenRatio) - 1;
                        left = 0;
                    }
                    if (Math.abs(AppConfig.imageRect.bottom) - AppConfig.screenHeight / 2.0f < height / 2.0f) {
                        top = (int) (Math.abs(AppConfig.imageRect.top) - (height - Math.abs(AppConfig.imageRect.bottom))) - 1;
                    } else {
                        top = (int) (Math.abs(AppConfig.imageRect.top) - (height - AppConfig.screenHeight) / 2.0f);
                    }
                } else {
                    width = (int) AppConfig.imageRect.width() - 1;
                    height = (int) (width / AppConfig.screenRatio) - 1;
                    top = (int) ((AppConfig.imageRect.height() - height) / 2.0f);
                    left = 0;
                }
                if (top < 0)
                    top = 0;
            }
            // 换算为位图上的坐标。
            height = (int) (height / AppConfig.imageScale * bitmapRatio);
            width = (int) (width / AppConfig.imageScale * bitmapRatio);
            left = (int) (left / AppConfig.imageScale * bitmapRatio);
            top = (int) (top / AppConfig.imageScale * bitmapRatio);

            // 设置壁纸。
            wallpaperManager.setBitmap(Bitmap.createBitmap(bitmap, left, top, width, height, null, false));

            paging.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Context context = paging.getContext();
                    if (context != null)
                        Toast.makeText(context, R.string.toast_wallpaper_set, Toast.LENGTH_SHORT).show();

                    paging.wpIcon.setVisibility(View.VISIBLE);
                    paging.wpProgress.setVisibility(View.GONE);
                }
            });

            paging.busy = false;
        } catch (Exception e) {
            paging.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Context context = paging.getContext();
                    if (context != null)
                        Toast.makeText(context, R.string.toast_wrong, Toast.LENGTH_SHORT).show();

                    paging.wpIcon.setVisibility(View.VISIBLE);
                    paging.wpProgress.setVisibility(View.GONE);
                }
            });

            paging.busy = false;

            e.printStackTrace();
        }
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
    }
}

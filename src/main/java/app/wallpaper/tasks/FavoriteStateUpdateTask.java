package app.wallpaper.tasks;

import alpha.hot.women.present.wmpaging.XLargeSubPaging;

import app.lib.core.common.data.WallStore;

import android.content.Context;

/**
 * 在后台线程查询壁纸的收藏状态，并更新爱心图标。
 */
public class FavoriteStateUpdateTask implements Runnable {

    public final XLargeSubPaging paging;

    public FavoriteStateUpdateTask(XLargeSubPaging paging) {
        this.paging = paging;
    }

    @Override
    public void run() {
        // The class lock serializes this with every other task that locks XLargeSubPaging.class.
        synchronized (XLargeSubPaging.class) {
            paging.busy = true;

            Context context = paging.getContext();
            if (context != null) {
                WallStore fs = WallStore.getInstance(context.getApplicationContext());
                paging.favoritedAtOpen = fs.isFavorite(paging.photoName);

                // The icon is only touched on the main thread; favoritedAtOpen keeps the result for
                // later reads. With no context nothing is posted.
                paging.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        paging.favoriteIcon.setSelected(paging.favoritedAtOpen);
                    }
                });
            }

            paging.busy = false;
        }
    }
}

/*
 * Writes the favorite state of paging.photoName into the alphawm table and, for requestCode 3,
 * reports a changed state to the calling activity through setResult. paging.busy is cleared at the
 * end whether or not an activity is attached.
 */
package app.wallpaper.tasks;

import alpha.hot.women.present.wmpaging.XLargeSubPaging;

import app.lib.core.common.data.WallStore;

import android.app.Activity;
import android.content.Intent;

/**
 * 在后台线程更新数据库中的收藏状态并通知调用方。
 */
public class FavoriteUpdateTask implements Runnable {

    public final XLargeSubPaging paging;
    public final boolean favorite;

    public FavoriteUpdateTask(XLargeSubPaging paging, boolean favorite) {
        this.paging = paging;
        this.favorite = favorite;
    }

    @Override
    public void run() {
        // 把当前时间拼接成字符串记录时间。
        String value = "";
        // An unfavorited row stores the empty string; a favorited row stores
        // System.currentTimeMillis() as decimal text.
        if (paging.favorited)
            value = Long.toString(System.currentTimeMillis());

        Activity activity = paging.getActivity();
        if (activity != null) {
            // 更新当前页面收藏数据。
            WallStore fs = WallStore.getInstance(activity.getApplicationContext());
            String photoName = paging.photoName;
            try {
                // Holding WallStore.class serializes this statement with other code locking the
                // same class; a failed statement is only logged, and the result code below is
                // still set.
                synchronized (WallStore.class) {
                    fs.db.execSQL("UPDATE alphawm SET favorite=? WHERE name=?;",
                            new Object[]{value, photoName});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 收藏状态变化时把位置返回给调用方。
            if (paging.requestCode == 3 && (paging.favoritedAtOpen ^ paging.favorited)) {
                // Only when requestCode is 3 and the state differs from favoritedAtOpen: e.g.
                // favoritedAtOpen true and favorited false returns result code 11 with the position.
                Intent intent = new Intent();
                intent.putExtra("position", paging.position);
                activity.setResult(11, intent);
            }
        }

        paging.busy = false;
    }
}

/*
 * Dialog click listener that keeps the MainTabsWMPage passed to its constructor; onClick reads
 * neither that page nor its arguments, so a click runs no code here.
 */
package app.wallpaper.click;

import alpha.hot.women.present.wmpage.MainTabsWMPage;

import android.content.DialogInterface;

/**
 * 主页面对话框点击监听器，点击时不做任何处理。
 */
public class MainTabsClickListener implements DialogInterface.OnClickListener {

    public final MainTabsWMPage page;

    public MainTabsClickListener(MainTabsWMPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}

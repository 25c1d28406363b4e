/*
 * Opens this app's store page when the dialog's button is pressed, building a market link from the
 * hosting page's package name.
 */
package app.wallpaper.click;

import alpha.hot.women.present.wmpage.MainTabsWMPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The Rate us dialog's button: opens this app's store page.
 */
public class RatePositiveListener implements DialogInterface.OnClickListener {

    public final MainTabsWMPage page;

    public RatePositiveListener(MainTabsWMPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        try {
            // If no installed app handles the market link, startActivity throws and the catch only
            // prints the trace, so the click does nothing.
            page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + page.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

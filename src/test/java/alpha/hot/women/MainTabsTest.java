/*
 * Drives the main tabs screen and the screens it opens, end to end. It covers the three icon tabs
 * and the back-key toast, an update notice from edited settings, and the paged Newest, Popular and
 * shuffle grids. It also covers the star sync on Popular, catalog updates pulled from the server,
 * the drawer's entries, the search dialog and the promoted apps list. Expected lists come from SQL
 * run straight on WallStore's database, and server data is edited per test through serve.
 */
package alpha.hot.women;

import alpha.hot.women.present.wmpage.FavoursWMPage;
import alpha.hot.women.present.wmpage.MainTabsWMPage;
import alpha.hot.women.present.wmpage.PromoWMPage;
import alpha.hot.women.present.wmpage.SearchEndingWMPage;
import alpha.hot.women.present.wmpaging.TabParentSubPaging;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.lib.core.common.data.WallStore;
import app.wall.lib.ui.adapter.PromoAppAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppHarness {

    static ImageView icon(MainTabsWMPage tabs, int i) {
        // Each tab's custom view holds the icon whose selected state marks the chosen tab.
        return tabs.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_icon);
    }

    static List<String> table(String sql) {
        List<String> names = new ArrayList<>();
        // Reads the first column of each row as a string, then closes the cursor.
        Cursor cursor = WallStore.getInstance(app()).db.rawQuery(sql, null);
        while (cursor.moveToNext()) names.add(cursor.getString(0));
        cursor.close();
        return names;
    }

    static AlertDialog dialog() {
        // The latest dialog must be an androidx AlertDialog, or the cast throws.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mainTabsShowThreeIconTabsAndMarkTheSelectedOne() {
        MainTabsWMPage tabs = startApp();
        assertEquals(3, tabs.tabLayout.getTabCount());
        assertTrue(icon(tabs, 0).isSelected());
        assertFalse(icon(tabs, 1).isSelected());
        tabs.tabLayout.getTabAt(1).select();
        // Lets the tab-selection listeners run before the icons are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(icon(tabs, 1).isSelected());
        assertFalse(icon(tabs, 0).isSelected());
        assertSame(tabs.popularPaging, tabs.currentFragment);

        // One back press only shows the exit toast; the activity keeps running.
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app().getString(R.string.toast_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void updateNoticeGoOpensTheStorePage() throws Exception {
        // Raising updateMinVersion from 0 to 1 in the served settings makes the app show its
        // update notice.
        serve("settings.json", "\"updateMinVersion\": 0", "\"updateMinVersion\": 1");
        startApp();
        assertEquals("A new version is available.", ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=alpha.hot.women", nextIntent("the store page").getDataString());
    }

    @Test
    public void gridPagesNineRowsWithinTheLimitsAndLoadsTheNextBatch() {
        MainTabsWMPage tabs = startApp();
        TabParentSubPaging newest = tabs.newestPaging;
        // The server's catalog reaches id 130, past the copied database's 120.
        waitFor("the catalog update", () -> WallStore.getInstance(app()).getNewestId() == 130);
        List<String> all = table("SELECT name FROM alphawm WHERE locked BETWEEN -1 AND 1 ORDER BY _id DESC");
        // The rows the grid may show: those with locked from -1 to 1, newest first.
        assertEquals(125, all.size());
        // a page shown before the update starts again from page 0 when the tab resumes
        controllers.get(tabs).pause().resume();
        waitFor("the new entries from page 0", () -> names(newest).equals(all.subList(0, 9)));
        // 125 rows at 9 per page round up to 14 pages.
        assertEquals(14, newest.totalPages);

        click(newest.nextButtonLayout);
        // Page 1 shows rows 9 to 17.
        assertEquals(all.subList(9, 18), changed(newest, all.subList(0, 9)));
        click(newest.priorButtonLayout);
        assertEquals(all.subList(0, 9), changed(newest, all.subList(9, 18)));

        // Setting the field redraws nothing, so the grid still shows page 0; next then moves to
        // page 12, rows 108 to 116.
        newest.currentPage = 11;
        click(newest.nextButtonLayout);
        assertEquals(all.subList(108, 117), changed(newest, all.subList(0, 9)));
        assertEquals(12, newest.currentPage);

        TabParentSubPaging shuffle = tabs.casualPaging;
        tabs.tabLayout.getTabAt(2).select();
        // The shuffle tab draws 9 entries at random.
        waitFor("the shuffle grid", () -> shuffle.gridAdapter.getItemCount() == 9);
        List<String> drawn = names(shuffle);
        click(shuffle.nextButtonLayout);
        List<String> redrawn = changed(shuffle, drawn);
        assertEquals(9, redrawn.size());
        // The order is random, so only the count and membership are checked.
        assertTrue(all.containsAll(redrawn));
    }

    @Test
    public void popularSyncsTheNextBatchsStarsTwoPagesBeforeIt() throws Exception {
        MainTabsWMPage tabs = startApp();
        TabParentSubPaging popular = tabs.popularPaging;
        tabs.tabLayout.getTabAt(1).select();
        // Waits for more than 11 pages, so that page 11 can be reached below.
        waitFor("the popular grid", () -> popular.gridAdapter.getItemCount() == 9 && popular.totalPages > 11);
        waitFor("the catalog update", () -> WallStore.getInstance(app()).getNewestId() == 130);
        // hw0041 (17 stars) lies on page 11; with none on the server it falls into the batch from row 108 on
        serve("catalog.tsv", "Evening Dress 41\tfashion\t17", "Evening Dress 41\tfashion\t0");
        String stars41 = "SELECT star FROM alphawm WHERE name='hw0041'";
        // From page 8, next reaches page 9 and the local 17 must survive the 300 ms; the next step
        // to page 10 fetches the batch from row 108, the start of page 12, two pages ahead, and
        // that sync brings the 0.
        popular.currentPage = 8;
        click(popular.nextButtonLayout);
        waitFor("page 9", () -> popular.currentPage == 9 && !popular.busy);
        Thread.sleep(300);
        assertEquals(List.of("17"), table(stars41));
        click(popular.nextButtonLayout);
        waitFor("the synced stars", () -> table(stars41).equals(List.of("0")));

        // The local star order after the sync; page 11 covers its rows 99 to 107.
        List<String> order = table("SELECT name FROM alphawm WHERE locked BETWEEN -1 AND 1 ORDER BY star DESC");
        click(popular.nextButtonLayout);
        waitFor("page 11 in the new star order", () -> popular.currentPage == 11 && names(popular).equals(order.subList(99, 108)));
        assertFalse(names(popular).contains("hw0041"));
    }

    @Test
    public void catalogUpdateAddsNewerEntriesAndStoresStarCounts() throws Exception {
        // One star added on the server before the app starts, so the count stored after the update
        // includes it.
        MyCustNetwork.getInstance().connRemotePath(app(), "settings/add_star.php?name=hw0001", 0);
        MainTabsWMPage tabs = startApp();
        waitFor("the newer entries", () -> WallStore.getInstance(app()).getNewestId() == 130);
        assertEquals(List.of("Golden Street 121"), table("SELECT title FROM alphawm WHERE name='hw0121'"));
        waitFor("the star counts", () -> table("SELECT star FROM alphawm WHERE name='hw0001'").equals(List.of("38")));

        // the main tabs opened again while the app lives, after the stand-in gained two entries: the
        // Newest tab, which shows its page already, shows them from page 0 once they are stored
        tabs.finish();
        close(tabs);
        // Appends two rows, 131 and 132, after the row for 130, in the same tab-separated layout.
        serve("catalog.tsv", "Winter Smile 130\tportrait\t10\t0",
                "Winter Smile 130\tportrait\t10\t0\n131\thw0131\tNew Dawn 131\tbeach\t5\t0\n132\thw0132\tNew Dawn 132\tbeach\t5\t0");
        // An explicit intent to the main tabs, not the launcher route.
        MainTabsWMPage again = launch(new Intent(app(), MainTabsWMPage.class));
        waitFor("the two new entries", () -> WallStore.getInstance(app()).getNewestId() == 132);
        // Pausing and resuming is what makes the Newest tab reload from page 0.
        controllers.get(again).pause().resume();
        waitFor("the new entries first", () -> names(again.newestPaging).subList(0, 2).equals(List.of("hw0132", "hw0131")));
        assertEquals(0, again.newestPaging.currentPage);
    }

    @Test
    public void drawerOpensFavoritesMoreAppsRateUsAndEmail() {
        MainTabsWMPage tabs = startApp();
        click(tabs.favoriteLayout);
        // With no favourites stored, a toast appears and no page opens.
        assertEquals(app().getString(R.string.toast_favorites_no_found), ShadowToast.getTextOfLatestToast());
        WallStore.getInstance(app()).db.execSQL("UPDATE alphawm SET favorite='1' WHERE name IN ('hw0001','hw0002')");
        click(tabs.favoriteLayout);
        Intent favorites = nextIntent("favorites");
        assertEquals(FavoursWMPage.class.getName(), favorites.getComponent().getClassName());
        // The favourites page is told how many favourites there are through this extra.
        assertEquals(2, favorites.getIntExtra("favoritesSize", 0));

        click(tabs.moreAppLayout);
        assertEquals(PromoWMPage.class.getName(), nextIntent("more apps").getComponent().getClassName());

        click(tabs.rateLayout);
        // The rate dialog's positive button opens the store page.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=alpha.hot.women", nextIntent("the store page").getDataString());

        click(tabs.emailLayout);
        Intent chooser = nextIntent("the chooser");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent is carried inside the chooser's EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@example.com", email.getDataString());

        tabs.drawerLayout.openDrawer(GravityCompat.START);
        // The drawer slides open over several frames, so the frames are run before the check.
        frames(tabs);
        assertTrue(tabs.drawerLayout.isDrawerOpen(GravityCompat.START));
        // A tap on the content closes the open drawer.
        click(tabs.contentLayout);
        frames(tabs);
        assertFalse(tabs.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** About a second of the phone's frames: the window drawn, then the clock moved on a step. */
    static void frames(android.app.Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The window must be laid out with a non-zero size, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms each, about 960 ms.
        for (int i = 0; i < 60; i++) {
            decor.draw(new Canvas(bitmap));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    static void search(android.app.Activity page, String words) {
        // The search menu item opens the dialog that holds the search text field.
        shadowOf(page).clickMenuItem(R.id.menu_search);
        ((EditText) dialog().findViewById(R.id.search_text)).setText(words);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchOpensTheMatchesAndToastsEmptyInputAndNoMatch() {
        MainTabsWMPage tabs = startApp();
        // Empty input gives the wrong-input toast and opens nothing.
        search(tabs, "");
        assertEquals(app().getString(R.string.toast_input_wrong), ShadowToast.getTextOfLatestToast());
        search(tabs, "nothinglikethis");
        assertEquals(app().getString(R.string.toast_search_no_found), ShadowToast.getTextOfLatestToast());

        // Comma-separated words each become a title LIKE test, joined with OR, as the expected
        // query shows.
        search(tabs, "Lake, Meadow");
        List<String> matches = table("SELECT name FROM alphawm WHERE (title LIKE '%Lake%' OR title LIKE '%Meadow%')"
                + " AND locked BETWEEN -1 AND 1 ORDER BY _id DESC");
        SearchEndingWMPage results = next("the results");
        // totalItems counts every match, while the grid shows only the first 9.
        assertEquals(matches.size(), results.searchPaging.totalItems);
        waitFor("the results grid", () -> names(results.searchPaging).equals(matches.subList(0, 9)));

        // a search from the results page reaches that same page, which shows the new matches;
        // one-letter words are left out of the query
        search(results, "a Garden");
        // The results page is singleTop and on top, so launch hands it the new intent instead of
        // starting another page.
        assertSame(results, next("new results"));
        // Only "Garden" is searched, since the one-letter "a" is dropped.
        List<String> gardens = table("SELECT name FROM alphawm WHERE (title LIKE '%Garden%') AND locked BETWEEN -1 AND 1 ORDER BY _id DESC");
        waitFor("the new results grid", () -> names(results.searchPaging).equals(gardens.subList(0, 9)));
    }

    @Test
    public void moreAppsListsThePromotedAppsButThisOne() throws Exception {
        PromoWMPage promo = launch(new Intent(app(), PromoWMPage.class));
        PromoAppAdapter adapter = promo.promoPaging.appAdapter;
        // The served list holds three promoted apps.
        waitFor("the apps", () -> adapter.getItemCount() == 3);
        assertEquals("Fitness Coach", adapter.items.get(0).title);
        assertEquals("com.example.recipes", adapter.items.get(1).packageName);
        RecyclerView list = promo.promoPaging.appList;
        waitFor("the rows", () -> list.getChildCount() == 3);
        // Tapping the third row opens that app's store page.
        click(list.getChildAt(2));
        assertEquals("market://details?id=com.example.weather", nextIntent("the store page").getDataString());

        // The list now holds only this app's own package, and the old entries sit under an unused
        // key; with its own package left out, nothing remains to show and the app toasts.
        serve("apps.json", "\"entPromoteAppList\": [", "\"entPromoteAppList\": [{\"packageName\": \"alpha.hot.women\"}], \"unused\": [");
        launch(new Intent(app(), PromoWMPage.class));
        waitFor("the toast", () -> app().getString(R.string.toast_promote_app_no_found).equals(ShadowToast.getTextOfLatestToast()));

        // Cleared so the wait below cannot match the previous toast with the same text.
        ShadowToast.reset();
        // Renaming the key leaves the apps file with no list at all.
        serve("apps.json", "\"entPromoteAppList\"", "\"unused\"");
        launch(new Intent(app(), PromoWMPage.class));
        waitFor("the toast without a list", () -> app().getString(R.string.toast_promote_app_no_found).equals(ShadowToast.getTextOfLatestToast()));
    }
}

package alpha.hot.women;

import alpha.hot.women.present.wmpage.FavoursWMPage;
import alpha.hot.women.present.wmpage.MainTabsWMPage;
import alpha.hot.women.present.wmpage.PromoWMPage;
import alpha.hot.women.present.wmpage.SearchEndingWMPage;
import alpha.hot.women.present.wmpaging.TabParentSubPaging;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppHarness {

    static ImageView icon(MainTabsWMPage tabs, int i) {
        return tabs.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_icon);
    }

    static List<String> table(String sql) {
        List<String> names = new ArrayList<>();
        Cursor cursor = WallStore.getInstance(app()).db.rawQuery(sql, null);
        while (cursor.moveToNext()) names.add(cursor.getString(0));
        cursor.close();
        return names;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mainTabsShowThreeIconTabsAndMarkTheSelectedOne() {
        MainTabsWMPage tabs = startApp();
        assertEquals(3, tabs.tabLayout.getTabCount());
        assertTrue(icon(tabs, 0).isSelected());
        assertFalse(icon(tabs, 1).isSelected());
        tabs.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(icon(tabs, 1).isSelected());
        assertFalse(icon(tabs, 0).isSelected());
        assertSame(tabs.popularPaging, tabs.currentFragment);

        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app().getString(R.string.toast_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void updateNoticeGoOpensTheStorePage() throws Exception {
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
        waitFor("the catalog update", () -> WallStore.getInstance(app()).getNewestId() == 130);
        List<String> all = table("SELECT name FROM alphawm WHERE locked BETWEEN -1 AND 1 ORDER BY _id DESC");
        assertEquals(125, all.size());
        newest.reload();
        waitFor("the reload", () -> names(newest).equals(all.subList(0, 9)));
        assertEquals(14, newest.totalPages);

        click(newest.nextButtonLayout);
        assertEquals(all.subList(9, 18), changed(newest, all.subList(0, 9)));
        click(newest.priorButtonLayout);
        assertEquals(all.subList(0, 9), changed(newest, all.subList(9, 18)));

        newest.currentPage = 11;
        click(newest.nextButtonLayout);
        assertEquals(all.subList(108, 117), changed(newest, all.subList(0, 9)));
        assertEquals(12, newest.currentPage);

        TabParentSubPaging shuffle = tabs.casualPaging;
        tabs.tabLayout.getTabAt(2).select();
        waitFor("the shuffle grid", () -> shuffle.gridAdapter.getItemCount() == 9);
        List<String> drawn = names(shuffle);
        click(shuffle.nextButtonLayout);
        List<String> redrawn = changed(shuffle, drawn);
        assertEquals(9, redrawn.size());
        assertTrue(all.containsAll(redrawn));
    }

    @Test
    public void popularSyncsTheNextBatchsStarsTwoPagesBeforeIt() throws Exception {
        MainTabsWMPage tabs = startApp();
        TabParentSubPaging popular = tabs.popularPaging;
        tabs.tabLayout.getTabAt(1).select();
        waitFor("the popular grid", () -> popular.gridAdapter.getItemCount() == 9 && popular.totalPages > 11);
        // hw0073 has the fewest stars, so it lies in the batch from row 108 on
        MyCustNetwork.getInstance().connRemotePath(app(), "settings/add_star.php?name=hw0073", 0);
        popular.currentPage = 8;
        click(popular.nextButtonLayout);
        waitFor("page 9", () -> popular.currentPage == 9 && !popular.busy);
        Thread.sleep(300);
        assertEquals(List.of("1"), table("SELECT star FROM alphawm WHERE name='hw0073'"));
        click(popular.nextButtonLayout);
        waitFor("the synced stars", () -> table("SELECT star FROM alphawm WHERE name='hw0073'").equals(List.of("2")));
    }

    @Test
    public void catalogUpdateAddsNewerEntriesAndStoresStarCounts() throws Exception {
        MyCustNetwork.getInstance().connRemotePath(app(), "settings/add_star.php?name=hw0001", 0);
        startApp();
        waitFor("the newer entries", () -> WallStore.getInstance(app()).getNewestId() == 130);
        assertEquals(List.of("Golden Street 121"), table("SELECT title FROM alphawm WHERE name='hw0121'"));
        waitFor("the star counts", () -> table("SELECT star FROM alphawm WHERE name='hw0001'").equals(List.of("38")));
    }

    @Test
    public void drawerOpensFavoritesMoreAppsRateUsAndEmail() {
        MainTabsWMPage tabs = startApp();
        click(tabs.favoriteLayout);
        assertEquals(app().getString(R.string.toast_favorites_no_found), ShadowToast.getTextOfLatestToast());
        WallStore.getInstance(app()).db.execSQL("UPDATE alphawm SET favorite='1' WHERE name IN ('hw0001','hw0002')");
        click(tabs.favoriteLayout);
        Intent favorites = nextIntent("favorites");
        assertEquals(FavoursWMPage.class.getName(), favorites.getComponent().getClassName());
        assertEquals(2, favorites.getIntExtra("favoritesSize", 0));

        click(tabs.moreAppLayout);
        assertEquals(PromoWMPage.class.getName(), nextIntent("more apps").getComponent().getClassName());

        click(tabs.rateLayout);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=alpha.hot.women", nextIntent("the store page").getDataString());

        click(tabs.emailLayout);
        Intent chooser = nextIntent("the chooser");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@example.com", email.getDataString());

        tabs.drawerLayout.openDrawer(GravityCompat.START);
        ShadowLooper.idleMainLooper();
        click(tabs.contentLayout);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(tabs.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    static void search(android.app.Activity page, String words) {
        shadowOf(page).clickMenuItem(R.id.menu_search);
        ((EditText) dialog().findViewById(R.id.search_text)).setText(words);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchOpensTheMatchesAndToastsEmptyInputAndNoMatch() {
        MainTabsWMPage tabs = startApp();
        search(tabs, "");
        assertEquals(app().getString(R.string.toast_input_wrong), ShadowToast.getTextOfLatestToast());
        search(tabs, "nothinglikethis");
        assertEquals(app().getString(R.string.toast_search_no_found), ShadowToast.getTextOfLatestToast());

        search(tabs, "Lake, Meadow");
        List<String> matches = table("SELECT name FROM alphawm WHERE (title LIKE '%Lake%' OR title LIKE '%Meadow%')"
                + " AND locked BETWEEN -1 AND 1 ORDER BY _id DESC");
        SearchEndingWMPage results = next("the results");
        assertEquals(matches.size(), results.searchPaging.totalItems);
        waitFor("the results grid", () -> names(results.searchPaging).equals(matches.subList(0, 9)));

        search(results, "Garden");
        SearchEndingWMPage again = next("new results");
        List<String> gardens = table("SELECT name FROM alphawm WHERE (title LIKE '%Garden%') AND locked BETWEEN -1 AND 1 ORDER BY _id DESC");
        waitFor("the new results grid", () -> names(again.searchPaging).equals(gardens.subList(0, 9)));
    }

    @Test
    public void moreAppsListsThePromotedAppsButThisOne() throws Exception {
        PromoWMPage promo = launch(new Intent(app(), PromoWMPage.class));
        PromoAppAdapter adapter = promo.promoPaging.appAdapter;
        waitFor("the apps", () -> adapter.getItemCount() == 3);
        assertEquals("Fitness Coach", adapter.items.get(0).title);
        assertEquals("com.example.recipes", adapter.items.get(1).packageName);
        RecyclerView list = promo.promoPaging.appList;
        waitFor("the rows", () -> list.getChildCount() == 3);
        click(list.getChildAt(2));
        assertEquals("market://details?id=com.example.weather", nextIntent("the store page").getDataString());

        serve("apps.json", "\"entPromoteAppList\": [", "\"entPromoteAppList\": [{\"packageName\": \"alpha.hot.women\"}], \"unused\": [");
        launch(new Intent(app(), PromoWMPage.class));
        waitFor("the toast", () -> app().getString(R.string.toast_promote_app_no_found).equals(ShadowToast.getTextOfLatestToast()));
    }
}

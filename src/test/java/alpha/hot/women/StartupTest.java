/*
 * Checks what a start of the app leaves behind: Fresco set up with the app's cache key factory,
 * the bundled database copied once, settings read from the server, a timed unlock, and the way to
 * the main tabs when no server answers. A test that starts the app twice clears the statics the
 * first start filled, so that the second start really reloads them.
 */
package alpha.hot.women;

import alpha.hot.women.present.wmpage.FirstLoginWMPage;
import alpha.hot.women.present.wmpage.MainTabsWMPage;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.lib.core.common.AppConfig;
import app.lib.core.common.PrefsHelper;
import app.lib.core.common.data.WallStore;
import app.zoom.ImageCacheKeyFactory;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartupTest extends AppHarness {

    @Test
    public void appStartSetsUpFrescoWithTheAppsCacheKeys() {
        assertTrue(Fresco.hasBeenInitialized());
        // assertSame requires the pipeline to hold the app's own factory object, not an equal
        // copy.
        assertSame(ImageCacheKeyFactory.instance, Fresco.getImagePipeline().getCacheKeyFactory());
        assertEquals("alpha.hot.women", ImageCacheKeyFactory.instance.host);
    }

    @Test
    public void firstLaunchCopiesTheDatabaseOnceKeepsTheServersSettingsAndOpensTheTabs() {
        MainTabsWMPage tabs = startApp();
        assertTrue(PrefsHelper.getInstance(app()).getBoolean("DATABASE_COPY_FINISHED", false));
        assertEquals("support@example.com", AppConfig.settings.email);
        assertTrue(AppConfig.settingsLoaded);
        // Either of the two server indexes is accepted, so the test does not depend on which one
        // ends up in use.
        assertTrue(AppConfig.serverType == 0 || AppConfig.serverType == 1);
        assertEquals(-1, AppConfig.settings.limitsSketchy);

        // a second start keeps the copy, with what the app stored since
        SQLiteDatabase db = WallStore.getInstance(app()).db;
        // The favorite flag is set straight in SQL. After the restart, isFavorite still being true
        // shows that the second start did not copy the database over the stored data.
        db.execSQL("UPDATE alphawm SET favorite='1' WHERE name='hw0001'");
        tabs.finish();
        // Clearing the cached store and the loaded flag makes the second start open the database
        // and read the settings again; without this the old objects would pass the checks
        // unchanged.
        WallStore.instance = null;
        AppConfig.settingsLoaded = false;
        startApp();
        assertTrue(WallStore.getInstance(app()).isFavorite("hw0001"));
    }

    @Test
    public void unlockRunsAfterItsTimeAndIsAppliedAtOnceOnTheNextStart() throws Exception {
        // The served settings turn the unlock on and shorten its time from 30000 to 3000, so the
        // wait below ends quickly. Before the unlock runs, limitsSketchy is still -1.
        serve("settings.json", "\"unlockOn\": 0", "\"unlockOn\": 1", "\"unlockCostTime\": 30000", "\"unlockCostTime\": 3000");
        startApp();
        assertEquals(-1, AppConfig.settings.limitsSketchy);
        waitFor("the unlock", () -> PrefsHelper.getInstance(app()).getBoolean("UNLOCKED_ALL_FINISHED", false));
        // Once the finished flag is stored, the limits have moved from -1 to -3 for limitsSketchy,
        // and limitsSfw is 2.
        assertEquals(-3, AppConfig.settings.limitsSketchy);
        assertEquals(2, AppConfig.settings.limitsSfw);

        // A 60000 unlock time on the next start would be far too long to wait for. The -3 read
        // right after startApp shows that the stored flag is applied at once, without a new wait.
        serve("settings.json", "\"unlockCostTime\": 30000", "\"unlockCostTime\": 60000");
        AppConfig.settingsLoaded = false;
        startApp();
        assertEquals(-3, AppConfig.settings.limitsSketchy);
        assertTrue(AppConfig.unlocked);
    }

    @Test
    public void firstLaunchOpensTheTabsWhenEveryServerFails() {
        // With the server stopped, every request fails. failedCount of 2 is one failure for each
        // server index, and the settings stay unloaded.
        stopServer();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        FirstLoginWMPage first = launch(launcher);
        // nextIntent only reads the intent that was started; the main tabs activity is not
        // launched here.
        Intent next = nextIntent("the main tabs");
        assertEquals(MainTabsWMPage.class.getName(), next.getComponent().getClassName());
        assertEquals(2, first.loginPaging.failedCount);
        assertFalse(AppConfig.settingsLoaded);
    }
}

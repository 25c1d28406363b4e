/*
 * Runs the app's end-to-end Robolectric tests against a local HTTP server. Before each test,
 * freshApp restarts that server over a fresh temporary copy of the data files and resets the app's
 * static state, so every test begins as a first start. Tests move through screens with launch,
 * next and close. These keep a LinkedHashMap of activity controllers in start order, so the last
 * unfinished entry counts as the top of the stack. waitFor polls a condition while pumping the
 * main looper, and every wait on network or background work moves forward that way. The server is
 * stopped once each test class ends.
 */
package alpha.hot.women;

import alpha.hot.women.obj.ObjSettings;
import alpha.hot.women.obj.ObjWallP;
import alpha.hot.women.present.wmpage.MainTabsWMPage;
import alpha.hot.women.present.wmpage.XLargeWMPage;
import alpha.hot.women.present.wmpaging.FavoursSubSubPaging;
import alpha.hot.women.present.wmpaging.SearchEndingSubPaging;
import alpha.hot.women.present.wmpaging.TabCasualSubSubPaging;
import alpha.hot.women.present.wmpaging.TabMostNewestSubSubPaging;
import alpha.hot.women.present.wmpaging.TabMostPopularSubSubPaging;
import alpha.hot.women.present.wmpaging.TabParentSubPaging;
import alpha.hot.women.present.wmpaging.XLargeSubPaging;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;

import app.ads.AdManager;
import app.common.core.ads.interstitial.InterstitialManager;
import app.lib.core.common.AppConfig;
import app.lib.core.common.data.WallStore;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.WallServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app from its launcher against the stand-in server, as a phone would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * A relative path, so it resolves against the directory the tests run from.
     */
    static final Path DATA = Paths.get("stubs/server/data");
    /**
     * Shared by every test in the JVM, and null while no server runs.
     */
    static HttpServer server;

    /** Serves the stand-in's data, with one of its files edited by the replacements (from, to, ...). */
    static void serve(String file, String... edits) throws IOException {
        // The new server binds the same DEFAULT_PORT, so the old one is stopped first.
        stopServer();
        // Each call writes a new temporary directory, so edits from one call never carry into the
        // next, and serve("") copies all three files unchanged.
        Path data = Files.createTempDirectory("standin");
        for (String name : new String[]{"catalog.tsv", "settings.json", "apps.json"}) {
            String text = new String(Files.readAllBytes(DATA.resolve(name)));
            // Edits come in pairs: edits[i] is replaced by edits[i + 1], pair by pair in order,
            // and only in the file named. String.replace swaps every occurrence, not just the
            // first.
            for (int i = 0; name.equals(file) && i < edits.length; i += 2) {
                text = text.replace(edits[i], edits[i + 1]);
            }
            Files.write(data.resolve(name), text.getBytes());
        }
        server = WallServer.start(WallServer.DEFAULT_PORT, data);
    }

    /**
     * Also called directly by tests to make the server unreachable, and by serve before each
     * restart.
     */
    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A fresh phone: the app's static state as at its first start. */
    @Before
    public void freshApp() throws IOException {
        // Restarts the server with the unedited data, undoing any serve edits from the previous
        // test.
        serve("");
        // Controllers left from the previous test would otherwise be taken as the top activity by
        // launch.
        controllers.clear();
        // Static fields keep their values from one test to the next, so each is set back to its
        // first-start value here.
        AppConfig.settings = new ObjSettings();
        AppConfig.settingsLoaded = false;
        AppConfig.serverType = 0;
        AppConfig.newestSwitchOn = false;
        AppConfig.popularSwitchOn = false;
        WallStore.instance = null;
        InterstitialManager.instance = null;
        InterstitialManager.enabled = false;
        AdManager.visible = false;
        TabMostNewestSubSubPaging.instance = null;
        TabMostPopularSubSubPaging.instance = null;
        TabCasualSubSubPaging.instance = null;
        FavoursSubSubPaging.instance = null;
        SearchEndingSubPaging.instance = null;
        XLargeSubPaging.instance = null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // A 15 second wall-clock deadline; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any pumping, so one that already holds returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Runs work posted to the main thread, and the 10 ms sleep gives background threads
            // time to post their results.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Starts the activity that the intent names, visible, as the system would: a singleTop activity
     * already on top is paused, handed the intent and resumed instead.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name an explicit component, since its class name picks the activity
            // class.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            Activity top = null;
            // The top is the last activity in launch order that is not finishing, or null when
            // there is none.
            for (Activity activity : controllers.keySet()) if (!activity.isFinishing()) top = activity;
            // Only a singleTop activity is reused; for any other launch mode a second instance of
            // the same class is built, as the system would.
            if (type.isInstance(top) && app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TOP) {
                // Pause, new intent and resume, in that order, as the system delivers an intent to
                // a singleTop activity on top.
                controllers.get(top).pause().newIntent(intent).resume();
                return (T) top;
            }
            // setup() takes the activity through create, start, resume and visible.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            // Turned into an assertion failure so the test fails rather than declaring checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * Insertion order is launch order; a reused singleTop activity keeps its place.
     */
    static final Map<Activity, ActivityController<?>> controllers = new LinkedHashMap<>();

    /** A finished activity goes, as the system would end it. */
    static void close(Activity activity) {
        assertTrue(activity.isFinishing());
        // The activity must have come from launch, since remove returns null for any other and the
        // chained call would throw.
        controllers.remove(activity).pause().stop().destroy();
    }

    /** The next activity the app started, launched. */
    static <T extends Activity> T next(String what) {
        // peek leaves the intent queued; get below takes it off, so each started intent is
        // launched only once.
        waitFor(what, () -> shadowOf(app()).peekNextStartedActivity() != null);
        return launch(shadowOf(app()).getNextStartedActivity());
    }

    static Intent nextIntent(String what) {
        waitFor(what, () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    static void click(View view) {
        view.performClick();
        // Runs whatever the click posted before the caller checks its effects.
        ShadowLooper.idleMainLooper();
    }

    static List<String> names(TabParentSubPaging page) {
        List<String> names = new ArrayList<>();
        // The file names in the grid adapter's order.
        for (ObjWallP wall : page.gridAdapter.items) names.add(wall.file);
        return names;
    }

    /** Waits until the page shows other names than it did. */
    static List<String> changed(TabParentSubPaging page, List<String> before) {
        // Also waits for busy to drop, so the page has finished loading before its names are read.
        waitFor("the page to change", () -> !names(page).equals(before) && !page.busy);
        return names(page);
    }

    /** Taps a cell of the page's grid and opens the big picture, loaded. */
    static XLargeWMPage openBig(TabParentSubPaging page, int cell) {
        // The cell must be laid out before it can be tapped.
        waitFor("the cell", () -> page.gridView.getChildCount() > cell);
        click(page.gridView.getChildAt(cell));
        XLargeWMPage big = next("the big picture");
        waitFor("the picture", () -> XLargeSubPaging.ready);
        return big;
    }

    /** From the launcher to the main tabs with a first grid showing. */
    static MainTabsWMPage startApp() {
        // The intent for the manifest's launcher activity; null if the package declares none.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull(launcher);
        launch(launcher);
        // The launcher activity starts the main tabs itself, and next launches them.
        MainTabsWMPage tabs = next("the main tabs");
        // The Newest tab's grid having items is the sign that the first load finished.
        waitFor("the first grid", () -> tabs.newestPaging.gridAdapter.getItemCount() > 0);
        return tabs;
    }
}

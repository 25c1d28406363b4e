/*
 * Tests the full-size picture screen end to end. It covers opening the screen from a grid cell,
 * toggling the favourite, the favourites page shrinking as pictures are unfavourited, and saving
 * to the public Pictures folder with a permission request and recovery after a failed fetch. It
 * also covers double-tap zoom and dragging, and setting the wallpaper from the zoomed part, which
 * adds one star on the server. Results are read from the page's fields, static AppConfig values,
 * Robolectric shadows and the server's own answers through votes.
 */
package alpha.hot.women;

import alpha.hot.women.present.wmpage.FavoursWMPage;
import alpha.hot.women.present.wmpage.MainTabsWMPage;
import alpha.hot.women.present.wmpage.XLargeWMPage;
import alpha.hot.women.present.wmpaging.XLargeSubPaging;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.lib.core.common.AppConfig;
import app.lib.core.common.data.WallStore;
import app.zoom.TransformController;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BigPictureTest extends AppHarness {

    static XLargeSubPaging paging(XLargeWMPage big) {
        return big.xLargePaging;
    }

    static void waitForToast(int text) {
        // Compares the string resource with the latest toast's text until they match.
        waitFor("the toast", () -> app().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    static int votes(String name) throws Exception {
        // The name is taken as two letters then a number: "hw0041" gives 41, so the query asks for
        // newestID=40&getSize=1.
        int id = Integer.parseInt(name.substring(2));
        String body = MyCustNetwork.getInstance().connRemotePath(app(), "settings/get_newest.php?newestID=" + (id - 1) + "&getSize=1", 0);
        // Keeps only the digits after "votes": in the body; if no such field appears the body
        // stays unchanged and parseInt throws.
        return Integer.parseInt(body.replaceAll(".*\"votes\":(\\d+).*", "$1"));
    }

    @Test
    public void bigPictureShowsItsProgressAndTogglesTheFavorite() {
        MainTabsWMPage tabs = startApp();
        // Taken before the cell opens, so the big page's photoName can be checked against it.
        String name = names(tabs.newestPaging).get(1);
        XLargeWMPage big = openBig(tabs.newestPaging, 1);
        XLargeSubPaging page = paging(big);
        assertEquals(name, page.photoName);
        assertEquals(1, page.position);
        // Once loading is done the progress text reads 100% and is hidden.
        assertEquals(View.GONE, page.progressText.getVisibility());
        assertEquals("100%", page.progressText.getText().toString());
        assertFalse(page.favoriteIcon.isSelected());

        click(page.favoriteLayout);
        // The icon flips at once, but the database write runs later, hence the wait that also
        // needs busy to drop.
        assertTrue(page.favoriteIcon.isSelected());
        waitFor("the stored favorite", () -> WallStore.getInstance(app()).isFavorite(name) && !page.busy);
        click(page.favoriteLayout);
        assertFalse(page.favoriteIcon.isSelected());
        waitFor("the cleared favorite", () -> !WallStore.getInstance(app()).isFavorite(name) && !page.busy);

        click(page.backLayout);
        assertTrue(big.isFinishing());
    }

    @Test
    public void favoritesPageDropsWhatIsUnfavoritedAndClosesOnTheLast() {
        MainTabsWMPage tabs = startApp();
        // Marks two favourites straight in SQL, without going through the UI.
        WallStore.getInstance(app()).db.execSQL("UPDATE alphawm SET favorite='1' WHERE name IN ('hw0001','hw0002')");
        click(tabs.favoriteLayout);
        FavoursWMPage favours = next("favorites");
        waitFor("the favorites", () -> names(favours.favoursPaging).size() == 2);
        // left counts the favourites still listed after this round: 1 on the first pass, 0 on the
        // second.
        for (int left = 1; left >= 0; left--) {
            String name = names(favours.favoursPaging).get(0);
            click(favours.favoursPaging.gridView.getChildAt(0));
            // The intent is kept rather than launched through next, because receiveResult below
            // needs the same request.
            Intent request = nextIntent("the big picture");
            XLargeWMPage big = launch(request);
            waitFor("the picture", () -> XLargeSubPaging.ready);
            click(paging(big).favoriteLayout);
            // Waits for the big page to set result code 11 after the unfavourite.
            waitFor("the result", () -> shadowOf(big).getResultCode() == 11);
            click(paging(big).backLayout);
            // Robolectric does not carry the result back, so the big page's code and intent are
            // handed to the favourites page by hand.
            shadowOf(favours).receiveResult(request, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
            close(big);
            // After the last round the list is empty, and the favourites page is expected to
            // finish itself.
            if (left > 0) {
                waitFor("the shorter list", () -> names(favours.favoursPaging).size() == 1);
                assertFalse(names(favours.favoursPaging).contains(name));
            }
        }
        assertTrue(favours.isFinishing());
    }

    @Test
    public void downloadAsksForStorageThenSavesUnderPicturesOnce() throws Exception {
        MainTabsWMPage tabs = startApp();
        String name = names(tabs.newestPaging).get(0);
        XLargeWMPage big = openBig(tabs.newestPaging, 0);
        XLargeSubPaging page = paging(big);
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // The save needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(page.downloadLayout);
        // The first tap only asks for storage permission and saves nothing yet.
        assertArrayEquals(permission, shadowOf(big).getLastRequestedPermission().requestedPermissions);
        shadowOf(app()).grantPermissions(permission);
        // The grant is recorded in the shadow app, then the result callback is called by hand with
        // request code 0.
        big.onRequestPermissionsResult(0, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForToast(R.string.toast_wallpaper_downloaded);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name + ".jpg");
        assertTrue(file.length() > 0);
        // The first broadcast after the save asks the media scanner to scan the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app()).getBroadcastIntents().get(0).getAction());

        // With the file present a second tap only reports that it already exists.
        click(page.downloadLayout);
        waitForToast(R.string.toast_wallpaper_already_exist);

        // a save whose fetch fails leaves no file, so the next one saves
        assertTrue(file.delete());
        // Clearing Fresco's memory and disk caches forces the next save to fetch from the server,
        // which is stopped, so the fetch fails.
        Fresco.getImagePipeline().clearMemoryCaches();
        ImagePipelineFactory.getInstance().getMainFileCache().clearAll();
        stopServer();
        click(page.downloadLayout);
        waitForToast(R.string.toast_wrong);
        assertFalse(file.exists());
        // The server comes back, and the same tap now saves.
        serve("");
        click(page.downloadLayout);
        waitForToast(R.string.toast_wallpaper_downloaded);
        assertTrue(file.length() > 0);
    }

    static void touch(View view, long down, long at, int action, float x, float y) {
        // MotionEvent.obtain takes down time, event time, action, x, y and a meta state of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    static void doubleTap(View view, float x, float y) {
        // Two 50 ms taps 150 ms apart form a double tap; the 500 ms of idling afterwards lets the
        // zoom animation and any tap timeouts run out.
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, t + 50, MotionEvent.ACTION_UP, x, y);
        touch(view, t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 150, t + 200, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    static void assertRect(RectF expected, RectF actual) {
        // Each edge may differ by up to 1.5 pixels.
        assertArrayEquals(new float[]{expected.left, expected.top, expected.right, expected.bottom},
                new float[]{actual.left, actual.top, actual.right, actual.bottom}, 1.5f);
    }

    @Test
    public void doubleTapZoomsInAndOutAndADragMovesTheZoomedPicture() {
        MainTabsWMPage tabs = startApp();
        XLargeSubPaging page = paging(openBig(tabs.newestPaging, 0));
        TransformController zoom = (TransformController) page.bigPhoto.getTransformController();
        float w = page.bigPhoto.getWidth(), h = page.bigPhoto.getHeight();
        // the 600x400 picture fits the view's width at zoom 1
        RectF fit = new RectF(0, h / 2 - w / 3, w, h / 2 + w / 3);
        // For a view width w the 600x400 picture is 2w/3 high, so centred its top and bottom are
        // h/2 ± w/3.
        assertRect(fit, AppConfig.imageRect);

        // The first double tap zooms to maxScale, the second back to minScale.
        doubleTap(page.bigPhoto, w / 2, h / 2);
        assertEquals(zoom.maxScale, zoom.getScale(), 0.001f);
        doubleTap(page.bigPhoto, w / 2, h / 2);
        assertEquals(zoom.minScale, zoom.getScale(), 0.001f);

        // Zoomed in again before the drag.
        doubleTap(page.bigPhoto, w / 2, h / 2);
        long t = SystemClock.uptimeMillis();
        // Two moves of (-30, -20) each drag the picture by (-60, -40) in all.
        touch(page.bigPhoto, t, t, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(page.bigPhoto, t, t + 20, MotionEvent.ACTION_MOVE, w / 2 - 30, h / 2 - 20);
        touch(page.bigPhoto, t, t + 40, MotionEvent.ACTION_MOVE, w / 2 - 60, h / 2 - 40);
        touch(page.bigPhoto, t, t + 60, MotionEvent.ACTION_UP, w / 2 - 60, h / 2 - 40);
        // At zoom 3 about the centre the picture is 3w wide and 2w high, so its edges sit at w/2 ±
        // 3w/2 and h/2 ± w, each moved by the (-60, -40) drag.
        RectF shown = new RectF(w / 2 - 3 * w / 2 - 60, h / 2 - w - 40, w / 2 + 3 * w / 2 - 60, h / 2 + w - 40);
        assertRect(shown, AppConfig.imageRect);
        assertEquals(3f, AppConfig.imageScale, 0.001f);
        // imageWidth stays the view width w, the picture's width at zoom 1, not the zoomed 3w.
        assertEquals(w, AppConfig.imageWidth, 0.001f);
    }

    @Test
    public void setAsWallpaperSetsTheShownPartAndStarsThePictureOnce() throws Exception {
        MainTabsWMPage tabs = startApp();
        String name = names(tabs.newestPaging).get(0);
        // The server's star count before any wallpaper is set.
        int votes = votes(name);
        XLargeSubPaging page = paging(openBig(tabs.newestPaging, 0));
        float w = page.bigPhoto.getWidth(), h = page.bigPhoto.getHeight();
        // Zoom 3 about the centre, so the wallpaper is cut from the shown part.
        doubleTap(page.bigPhoto, w / 2, h / 2);

        click(page.wpLayout);
        WallpaperManager manager = WallpaperManager.getInstance(app());
        // The shadow keeps the bitmap last set for the system wallpaper.
        waitFor("the wallpaper", () -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        waitForToast(R.string.toast_wallpaper_set);
        Bitmap wallpaper = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // the screen's width of the picture at zoom 3: a third of the picture's 600 pixels
        assertEquals(200, wallpaper.getWidth(), 3);
        // The cut keeps the screen's shape: height is width divided by screenRatio, within 3
        // pixels.
        assertEquals(wallpaper.getWidth() / AppConfig.screenRatio, wallpaper.getHeight(), 3);

        // A second set must not add a second star.
        click(page.wpLayout);
        waitFor("the star", () -> {
            try {
                return votes(name) == votes + 1;
            } catch (Exception e) {
                return false;
            }
        });
        // Gives a second star request time to reach the server, so a double count would show in
        // the check below.
        Thread.sleep(200);
        assertEquals(votes + 1, votes(name));
    }
}

/*
 * Starts the app, waits until the newest-wallpapers grid shows a loaded image in every visible
 * cell, and prints the opened activities and the file names in the grid. It then draws the main
 * window into a bitmap and saves it as a PNG under target/.
 */
package alpha.hot.women;

import alpha.hot.women.obj.ObjWallP;
import alpha.hot.women.present.wmpage.MainTabsWMPage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start here: the stand-in server, then the launcher activity, until the main tabs
 * show their first grid. Run with: mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class RunApp extends AppHarness {
    @Test
    public void run() throws Exception {
        MainTabsWMPage tabs = startApp();
        RecyclerView grid = tabs.newestPaging.gridView;
        // Returns false while any cell still lacks an image, and also while the grid has no
        // children yet, so an empty grid never ends the wait; the cast expects every child to be a
        // SimpleDraweeView.
        waitFor("the thumbnails", () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (!((SimpleDraweeView) grid.getChildAt(i)).getHierarchy().hasImage()) return false;
            }
            return grid.getChildCount() > 0;
        });
        for (Activity activity : controllers.keySet()) {
            System.out.println("opened: " + activity.getClass().getName());
        }
        StringBuilder names = new StringBuilder("grid:");
        for (ObjWallP wall : tabs.newestPaging.gridAdapter.items) {
            names.append(' ').append(wall.file);
        }
        System.out.println(names);
        View root = tabs.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a view that is not yet laid out has
        // zero width or height, and createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the first draw starts the thumbnails' fade-in
        root.draw(new Canvas(bitmap));
        // Idling the main looper for one second lets the fade-in started by the first draw run to
        // its end, so the second draw, which is the one saved, shows the thumbnails fully opaque.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and PNG ignores the quality argument of
        // 100 because it is lossless.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/main-screen.png");
    }
}

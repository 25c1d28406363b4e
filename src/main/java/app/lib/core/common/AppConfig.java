package app.lib.core.common;

import alpha.hot.women.obj.ObjSettings;

import android.graphics.RectF;

/**
 * The app's shared state: the settings that the server answered, the index of that server, the
 * screen and grid sizes, and the big picture's place on the screen.
 */
public class AppConfig {
    public static ObjSettings settings = new ObjSettings();
    public static boolean settingsLoaded = false;
    // the index of the server whose settings were kept; every later request goes there
    public static int serverType = 0;
    public static String packageName;
    public static String tag;

    public static boolean firstLoginInProgress;
    public static int firstTabIndex;

    public static int screenWidth, screenHeight;
    public static float screenRatio;
    public static int thumbWidth, thumbHeight, gridItemWidth, gridItemHeight;

    // the big picture on the screen: its rect, its zoom, and its width at zoom 1
    public static RectF imageRect = new RectF();
    public static float imageScale = 1;
    public static float imageWidth;

    public static boolean newestSwitchOn, popularSwitchOn;
    public static boolean unlocked, unlockedPhotos, unlockedVideos, unlockedSearch, unlockedChat, unlockedWall;
    public static boolean adShown;
}

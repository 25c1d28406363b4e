package app.lib.core.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, kept in a static field once getInstance has run.
 */
public class PrefsHelper {
    public static SharedPreferences preferences;

    public static SharedPreferences getInstance(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("alpha_wm_prefs", Context.MODE_PRIVATE);
        return preferences;
    }
}

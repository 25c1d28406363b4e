/*
 * Gathers app helpers around a shared singleton. They copy the bundled wallpaper database once,
 * set content limits and ad visibility in AppConfig and AdManager, and run a keyword search dialog
 * against the local WallStore table. Other helpers call the server to add a star or to pull rating
 * data into WallStore. Search and sync both filter by AppConfig.settings.limitsSketchy and
 * limitsSfw, which applyUnlockRules sets. Network calls go through MyCustNetwork; addStar runs on
 * the calling thread, while syncStars moves its work to a background thread.
 */
package alpha.hot.women;

import app.ads.AdManager;
import app.lib.core.common.AppConfig;
import app.lib.core.common.PrefsHelper;
import app.lib.core.common.data.WallStore;

import alpha.hot.women.obj.ObjWallP;
import alpha.hot.women.present.wmpage.SearchEndingWMPage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCustTool {

    public volatile static MyCustTool instance;


    //---COPY DB-------------------------
    public void copyDatabase(Context cxt, boolean delay, boolean isUpdate) {

        // Runs before the static PrefsHelper.preferences is used anywhere in this method.
        PrefsHelper.getInstance(cxt);

        try {
            // The copy runs when no earlier copy finished or when isUpdate forces it; on an update
            // the existing file is overwritten, because FileOutputStream truncates it.
            if (!PrefsHelper.preferences.getBoolean("DATABASE_COPY_FINISHED", false) || isUpdate) {

                try (InputStream mInput = cxt.getAssets().open("alpha_wm.db")) {

                    File f = cxt.getDatabasePath("alpha_wm.db");
                    File pf = new File(f.getParent());
                    // Creates the databases directory if it does not exist yet, since the output
                    // stream cannot create parent folders.
                    if (!pf.exists()) {
                        pf.mkdirs();
                    }
                    f.createNewFile();

                    try (FileOutputStream mps = new FileOutputStream(f)) {
                        byte[] mBuffer = new byte[1024];
                        int mLength;
                        while ((mLength = mInput.read(mBuffer)) != -1) {
                            mps.write(mBuffer, 0, mLength);
                        }
                    }

                    // The flag is set only after the whole asset has been written, so a copy
                    // interrupted by an exception is redone on the next call.
                    PrefsHelper.preferences.edit().putBoolean("DATABASE_COPY_FINISHED", true).apply();
                }
            }
        } catch (Exception e) {
            PrefsHelper.preferences.edit().putBoolean("DATABASE_COPY_FINISHED", false).apply();
            // With delay true, one more attempt follows with false passed in, so each call makes
            // at most two attempts.
            if (delay) {
                copyDatabase(cxt, false, isUpdate);
            }
            e.printStackTrace();
        }
    }

    public void applyUnlockRules(Context cxt) {
        // Fixed limits: the locked range -3 to 2 is what search and star sync later pass as their
        // BETWEEN bounds.
        AppConfig.settings.limitsCategory = 2;
        AppConfig.settings.limitsSketchy = -3;
        AppConfig.settings.limitsSfw = 2;
        AppConfig.unlocked = true;
        int limitsBnLevel = AppConfig.settings.limitsBnLevel;
        // Only levels 1 and 2 touch AdManager.visible, and this method only ever sets it to true,
        // never back to false.
        switch (limitsBnLevel) {
            case 1:
                PrefsHelper.getInstance(cxt);
                // Level 1: ads become visible only once the UNLOCKED_ALL_FINISHED preference is
                // true.
                if (PrefsHelper.preferences.getBoolean("UNLOCKED_ALL_FINISHED", false)) {
                    AdManager.visible = true;
                }
                break;
            case 2:
                TelephonyManager tlm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
                String simCountryIso = tlm.getSimCountryIso().toUpperCase().trim();
                // Level 2: the SIM country code, upper-cased and trimmed, makes ads visible unless
                // it is US, SG, CN or empty.
                if (!simCountryIso.equals("US") && !simCountryIso.equals("SG")) {
                    if (!simCountryIso.equals("CN") &&
                            !simCountryIso.equals("")) {
                        AdManager.visible = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    public static MyCustTool getInstance() {
        if (instance == null) {
            synchronized (MyCustTool.class) {
                if (instance == null) {
                    instance = new MyCustTool();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stream as UTF-8 and joins lines with no separator, so lines a and b become ab; any
     * read error gives null.
     */
    public static String readString(InputStream is) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void addStar(Context context, String file) {
        // The server reply is ignored and any failure, including a timeout, is only printed; the
        // request runs synchronously on the calling thread.
        String url = "settings/add_star.php?name=" + file;
        try {
            MyCustNetwork.getInstance().connRemotePath(context, url, AppConfig.serverType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showSearchDialog(final Context cxt) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(cxt);
        View searchView = LayoutInflater.from(cxt).inflate(R.layout.my_cust_search_dialog, null);
        TextInputEditText searchText = searchView.findViewById(R.id.search_text);

        dialog.setView(searchView).setPositiveButton("Search", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (searchText.getText() != null) {

                    StringBuilder builder = new StringBuilder();
                    // Apostrophes become spaces, so no quote from the input ends the LIKE string
                    // literals built below.
                    String keyText = searchText.getText().toString().trim().replaceAll("'", " ");
                    if (keyText.length() <= 0) {
                        Toast.makeText(cxt, R.string.toast_input_wrong, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Splits on a single space or a comma and skips keys of one character or
                    // fewer. Input "red, car x" gives the pieces red, empty, car and x, and the
                    // clause (title LIKE '%red%' OR title LIKE '%car%').
                    String[] keys = keyText.split(" |,");

                    for (int i = 0; i < keys.length; i++) {
                        String key = keys[i];
                        if (key.length() > 1) {
                            builder.append(builder.length() == 0 ? "(title LIKE '%" : " OR title LIKE '%").append(key).append("%'");
                        }
                    }

                    String queryKeywords = builder.toString();

                    // An empty builder means no key was long enough, which is reported as wrong
                    // input.
                    if (queryKeywords.length() > 1) {

                        queryKeywords = queryKeywords.concat(")");

                        int afterQuerySize = 0;

                        WallStore wallStore = WallStore.getInstance(cxt);

                        try {
                            // Reads of WallStore.db are serialized on the WallStore class lock; a
                            // failed query leaves the count at 0, which shows the not-found toast.
                            synchronized (WallStore.class) {
                                Cursor cursor = wallStore.db.rawQuery(
                                        "SELECT COUNT(DISTINCT name) FROM alphawm WHERE " + queryKeywords
                                                + " AND locked BETWEEN " + AppConfig.settings.limitsSketchy + " AND "
                                                + AppConfig.settings.limitsSfw + ";", null);
                                if (cursor.moveToNext()) {
                                    afterQuerySize = cursor.getInt(0);
                                }
                                cursor.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (afterQuerySize > 0) {
                            Intent intent = new Intent(cxt, SearchEndingWMPage.class);
                            // The result page receives the WHERE clause and the count, not the
                            // matched rows.
                            intent.putExtra("keywordsSql", queryKeywords);
                            intent.putExtra("searchResultsSize", afterQuerySize);
                            ContextCompat.startActivity(cxt, intent, null);
                        } else {
                            Toast.makeText(cxt, R.string.toast_search_no_found, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(cxt, R.string.toast_input_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    public void syncStars(Context context, String sortBy, String category, int posid, String ascdesc) {

        // Each call gets a new single-thread executor; calling shutdown right after execute lets
        // the queued task finish and then ends the thread.
        ExecutorService singleThreadE = Executors.newSingleThreadExecutor();
        singleThreadE.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    WallStore wallStore = WallStore.getInstance(context);
                    // The newest id already in WallStore is sent as newestID, with 108 as the
                    // requested page size.
                    int id = wallStore.getNewestId();

                    String sketchy = String.valueOf(AppConfig.settings.limitsSketchy);
                    String sfw = String.valueOf(AppConfig.settings.limitsSfw);

                    String url = "settings/synchro_star.php?sortBy=" + sortBy +
                            "&category=" + category +
                            "&beginIndex=" + posid +
                            "&levelSketchy=" + sketchy +
                            "&levelSfw=" + sfw +
                            "&getSize=" + 108 +
                            "&newestID=" + id;

                    String result = null;
                    try {
                        result = MyCustNetwork.getInstance().connRemotePath(context, url, AppConfig.serverType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The reply must be JSON with ok equal to the string "1" and an eleWallPP
                        // array of objects holding name and ratings; a null reply from a failed
                        // request skips parsing.
                        if (result != null && new JSONObject(result).getString("ok").equals("1")) {
                            JSONArray array = new JSONObject(result).getJSONArray("eleWallPP");
                            int end = array.length();

                            for (int i = 0; i < end; i++) {

                                JSONObject o = array.getJSONObject(i);
                                ObjWallP wallPP = new ObjWallP();
                                wallPP.file = o.getString("name");
                                wallPP.votes = o.getInt("ratings");
                                // Each object becomes an ObjWallP added to WallStore. A bad entry
                                // throws and stops the loop, which leaves the earlier entries
                                // added and popularSwitchOn unset.
                                wallStore.add(wallPP);
                            }
                            AppConfig.popularSwitchOn = true;

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        singleThreadE.shutdown();
    }

}

/*
 * Opens alpha_wm.db read-write from the app's database path and runs the queries on its alphawm
 * table. getInstance creates one shared instance. Every method here locks WallStore.class, and
 * since getInstance is static synchronized it takes that same monitor, so these calls never
 * overlap each other. add updates or inserts a row by name; queryWalls pages through rows filtered
 * by locked; isFavorite and getNewestId read single values.
 */
package app.lib.core.common.data;

import alpha.hot.women.obj.ObjWallP;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The local catalog: the table alphawm in the database that MyCustTool.copyDatabase copied from
 * the assets. Callers lock WallStore.class around their own queries, and so does this class.
 */
public class WallStore {
    public static WallStore instance;
    public final SQLiteDatabase db;

    /**
     * Opened without the create flag, so the database file must already be at that path, or
     * opening throws.
     */
    public WallStore(Context context) {
        db = SQLiteDatabase.openDatabase(context.getDatabasePath("alpha_wm.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * A static synchronized method locks WallStore.class, the same lock the query blocks use.
     */
    public static synchronized WallStore getInstance(Context context) {
        if (instance == null) {
            instance = new WallStore(context.getApplicationContext());
        }
        return instance;
    }

    public int getNewestId() {
        synchronized (WallStore.class) {
            // MAX over an empty table returns one row holding NULL, which getInt reads as 0, so an
            // empty table gives 0.
            Cursor cursor = db.rawQuery("SELECT MAX(_id) FROM alphawm;", null);
            int id = cursor.moveToNext() ? cursor.getInt(0) : 0;
            cursor.close();
            return id;
        }
    }

    /** A name already stored takes the entry's star count; a new name becomes a row. */
    public void add(ObjWallP wall) {
        synchronized (WallStore.class) {
            ContentValues star = new ContentValues();
            star.put("star", wall.votes);
            // update returns how many rows matched; 0 means the name is new. If several rows share
            // the name, all of them get the new star count.
            if (db.update("alphawm", star, "name=?", new String[]{wall.file}) == 0) {
                // Starts from the star value, so an inserted row carries the same count an update
                // would have set.
                ContentValues row = new ContentValues(star);
                row.put("_id", wall._id);
                row.put("name", wall.file);
                row.put("title", wall.title);
                row.put("category", wall.category);
                row.put("locked", wall.restricts);
                // insert returns -1 instead of throwing when the row breaks a constraint, such as
                // a duplicate _id, so such an entry is dropped silently.
                db.insert("alphawm", null, row);
            }
        }
    }

    /** Name and favorite of the rows whose locked lies between sketchy and sfw, in that order. */
    public ArrayList<ObjWallP> queryWalls(int sketchy, int sfw, String sortColumn, String sortOrder, int skip, int count) {
        ArrayList<ObjWallP> walls = new ArrayList<ObjWallP>();
        synchronized (WallStore.class) {
            // Column and direction are pasted into the SQL text, so they must be a column name and
            // ASC or DESC. The other values are bound. With skip 40 and count 20 the result is
            // rows 41 to 60; with sketchy 0 and sfw 1, locked 0 or 1 qualifies.
            Cursor cursor = db.rawQuery("SELECT DISTINCT name,favorite FROM alphawm WHERE locked BETWEEN ? AND ? ORDER BY "
                    + sortColumn + " " + sortOrder + " LIMIT ?,?;", new String[]{String.valueOf(sketchy),
                    String.valueOf(sfw), String.valueOf(skip), String.valueOf(count)});
            while (cursor.moveToNext()) {
                ObjWallP wall = new ObjWallP();
                wall.file = cursor.getString(0);
                wall.favour = cursor.getString(1);
                walls.add(wall);
            }
            cursor.close();
        }
        return walls;
    }

    public boolean isFavorite(String name) {
        synchronized (WallStore.class) {
            Cursor cursor = db.rawQuery("SELECT favorite FROM alphawm WHERE name=?;", new String[]{name});
            // Only the first matching row is read; a NULL or empty favorite, or no row at all,
            // counts as not favorite.
            boolean favorite = cursor.moveToNext() && !TextUtils.isEmpty(cursor.getString(0));
            cursor.close();
            return favorite;
        }
    }
}

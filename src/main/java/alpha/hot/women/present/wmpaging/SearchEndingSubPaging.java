/*
 * Paged grid of search results. Like the base tab, it reads 108-row blocks from WallStore and
 * shows nine rows per page. Each query also adds the caller-supplied where clause and the locked
 * range from AppConfig.settings. obtainInstance shares one instance and clears its paging state on
 * reuse, so the next onResume loads from page 0.
 */
package alpha.hot.women.present.wmpaging;

import app.lib.core.common.AppConfig;
import app.lib.core.common.data.WallStore;

import alpha.hot.women.obj.ObjSettings;
import alpha.hot.women.obj.ObjWallP;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class SearchEndingSubPaging extends TabParentSubPaging
{
    public static SearchEndingSubPaging instance;
    /**
     * Pasted verbatim into the SQL text, so it must be set to a valid SQL condition before
     * loadPage runs.
     */
    public String where;

    public static SearchEndingSubPaging obtainInstance(String sortField, int sourceType)
    {
        if(instance == null) {
            synchronized (SearchEndingSubPaging.class)
            {
                instance = new SearchEndingSubPaging();
                instance.sortColumn = sortField;
                instance.sourceType = sourceType;
            }
        }
        else
        {
            instance.sortColumn = sortField;
            instance.sourceType = sourceType;
            instance.loaded = false;
            instance.busy = false;
            instance.currentPage = 0;
            instance.totalItems =0;
            instance.totalPages =0;
        }
        return instance;
    }

    @Override
    public void loadPage(int pageNo) {
        Context aContext = getContext();
        if(aContext != null) {
            this.database = WallStore.getInstance(aContext.getApplicationContext());

            // fetch the 108-item block that contains this 9-item page
            int skipC = (pageNo * 9 / 108) * 108;
            ObjSettings settings = AppConfig.settings;
            int limitsSketchy = settings.limitsSketchy;
            int limitsSfw = settings.limitsSfw;
            ArrayList<ObjWallP> foundItems = new ArrayList<ObjWallP>();
            try {
                synchronized (WallStore.class) {
                    // BETWEEN is inclusive: with limits 0 and 2, locked values 0, 1 and 2 all
                    // match.
                    String sqlStat = "SELECT DISTINCT name,favorite FROM alphawm WHERE " + this.where + " AND locked BETWEEN "
                            + limitsSketchy + " AND " + limitsSfw + " ORDER BY " + this.sortColumn + " " + this.sortOrder
                            + " LIMIT " + skipC + ",108;";
                    try (Cursor sqlR = database.db.rawQuery(sqlStat, null)) {
                        while (sqlR.moveToNext()) {
                            ObjWallP anItem = new ObjWallP();
                            anItem.file = sqlR.getString(0);
                            anItem.favour = sqlR.getString(1);
                            foundItems.add(anItem);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed query still replaces the block with an empty list.
            this.wallItems = foundItems;
        }
    }

    /**
     * Empty, so updatePageCount leaves totalItems unchanged for search results.
     */
    @Override
    public void countTotal() {
    }
}

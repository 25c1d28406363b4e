/*
 * Paged grid of favourited wallpapers. Rows whose favorite column is non-empty are read from the
 * shared WallStore in blocks of 108, and the base class shows nine of them per page.
 * obtainInstance hands out one shared instance and clears its paging state on reuse. When a detail
 * screen reports a deletion, the counts are adjusted and the current page is reloaded and redrawn
 * on a worker thread.
 */
package alpha.hot.women.present.wmpaging;

import app.lib.core.common.data.WallStore;

import alpha.hot.women.obj.ObjWallP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FavoursSubSubPaging extends TabParentSubPaging
{
    public static FavoursSubSubPaging instance;

    /**
     * Each call overwrites the sort and source settings. On reuse, clearing loaded, busy and the
     * counters makes the next onResume take the first-load path again, starting at page 0.
     */
    public static FavoursSubSubPaging obtainInstance(String sortField, int sourceType)
    {
        if(instance == null)
        {
            synchronized (FavoursSubSubPaging .class)
            {
                instance = new FavoursSubSubPaging();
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
            ArrayList<ObjWallP> favourItems = new ArrayList<ObjWallP>();
            try {
                synchronized (WallStore.class) {
                    // No locked range is applied here, unlike the base query. DISTINCT keeps one
                    // row per name and favorite pair, and the "LIMIT offset,108" form pulls the
                    // whole block.
                    String sqlStat = "SELECT DISTINCT name,favorite FROM alphawm WHERE  LENGTH(favorite) > 0 ORDER BY " + this.sortColumn
                            + " " + this.sortOrder + " LIMIT " + skipC + ",108;";
                    try (Cursor sqlR = database.db.rawQuery(sqlStat, null)) {
                        while (sqlR.moveToNext()) {
                            ObjWallP anItem = new ObjWallP();
                            anItem.file = sqlR.getString(0);
                            anItem.favour = sqlR.getString(1);
                            favourItems.add(anItem);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Assigned even after a failed query, so an error leaves an empty block.
            this.wallItems = favourItems;
        }
    }

    /**
     * Left empty, so updatePageCount does not run the base count and totalItems keeps whatever
     * value it already holds.
     */
    @Override
    public void countTotal() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 11 on request 3 marks a removed favourite; a missing position extra (-1) is
        // ignored.
        if(resultCode == 11 && requestCode == 3)
        {
            int deletedPosition = data.getIntExtra("position", -1);
            if(deletedPosition == -1) return;

            totalItems--;
            if(totalItems == 0)
            {
                Activity aAct = getActivity();
                if (aAct != null) {
                    aAct.finish();
                }
            }
            else {
                // A count that lands on a multiple of nine means the last page just emptied. For
                // example, 19 items on 3 pages drop to 18 items on 2 pages, and if page 2
                // (zero-based) was showing and the removal was at position 0, the view steps back
                // to page 1.
                if (totalItems % 9 == 0) {
                    totalPages--;
                    if (currentPage == totalPages && deletedPosition == 0) currentPage--;
                }
                // A one-off executor runs the reload off the main thread. Shutdown after queuing
                // lets its thread end once the task finishes.
                ExecutorService execSE = Executors.newSingleThreadExecutor();
                execSE.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadPage(currentPage);
                        showPage(currentPage);
                    }
                });
                execSE.shutdown();
            }
        }
    }
}

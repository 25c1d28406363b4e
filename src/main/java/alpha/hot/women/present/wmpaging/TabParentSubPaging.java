/*
 * Base fragment for the wallpaper grid tabs. It shows a three-column grid of nine items per page,
 * backed by blocks of 108 rows read from WallStore. Database work runs on a single-thread
 * executor, and adapter updates are posted to the main thread through mainHandler. The first
 * onResume counts the rows, derives totalPages, loads the block for currentPage and shows its
 * slice; later resumes reload only when isSwitchOn returns true. The prior and next buttons queue
 * step tasks that receive this fragment, and ads are set up once per fragment.
 */
package alpha.hot.women.present.wmpaging;

import app.wall.lib.ui.adapter.WallGridAdapter;
import app.lib.core.common.AppConfig;
import app.lib.core.common.data.WallStore;

import alpha.hot.women.R;
import alpha.hot.women.obj.ObjWallP;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.wallpaper.contract.WallpaperContract;
import app.wallpaper.tasks.AutoAdvanceTask;
import app.wallpaper.tasks.AutoSlideStepTask;
import app.wallpaper.tasks.ResetAndRefreshTask;
import app.wallpaper.tasks.ResetToStartTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TabParentSubPaging extends Fragment
{
    public int sourceType;

    public String sortColumn;
    /**
     * Appended after the sort column in the ORDER BY of every query here.
     */
    public String sortOrder = "DESC";
    public WallStore database;
    public int loadedCount;

    /**
     * Holds the whole 108-row block around the current page, not just the nine items on screen;
     * showPage slices it.
     */
    public ArrayList<ObjWallP> wallItems = new ArrayList<ObjWallP>();

    public boolean loaded = false;
    public int totalItems =0;
    public int totalPages =0;
    public int currentPage =0;
    /**
     * While this is true, prior and next clicks queue nothing. It is read under the class lock.
     */
    public boolean busy = false;

    public int requestCount;
    public View rootView;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single thread, so count, load, reload and step tasks run one after another in queue order.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);

    public AdManager adManager;
    public boolean tabInitialized = false;
    public ProgressBar progressBar;
    public FrameLayout priorButtonLayout;
    public FrameLayout nextButtonLayout;
    public RecyclerView gridView;
    public WallGridAdapter gridAdapter;
    /**
     * Handed to the grid adapter only inside onCreateView, so a replacement must be set before the
     * view is first built.
     */
    public WallpaperContract itemListener = new WallpaperContract() {};

    public View.OnClickListener pageClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View aView)
        {
            // Next queues AutoSlideStepTask and prior queues AutoAdvanceTask. The lock is on the
            // class, so it is shared by every tab instance.
            switch (aView.getId())
            {
                case R.id.thumb_button_next_layout:
                    synchronized(TabParentSubPaging.class) {
                        if(!busy) {
                            executor.execute(new AutoSlideStepTask(TabParentSubPaging.this));
                        }
                    }
                    break;
                case R.id.thumb_button_prior_layout:
                    synchronized(TabParentSubPaging.class) {
                        if (!busy) {
                            executor.execute(new AutoAdvanceTask(TabParentSubPaging.this));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Counts distinct names whose locked value falls in the inclusive range from
     * AppConfig.settings. A failed query sets totalItems to 0, while a missing context leaves it
     * unchanged.
     */
    public void countTotal()
    {
        Context aContext = getContext();
        if(aContext != null) {
            this.database = WallStore.getInstance(aContext.getApplicationContext());
            int limitsSketchy = AppConfig.settings.limitsSketchy;
            int limitsSfw = AppConfig.settings.limitsSfw;
            int sqlC = 0;
            try {
                String sqlStat = "SELECT COUNT(DISTINCT name) FROM alphawm WHERE locked BETWEEN " + limitsSketchy + " AND " + limitsSfw + ";";
                synchronized (WallStore.class) {
                    Cursor sqlR = this.database.db.rawQuery(sqlStat, null);
                    if (sqlR.moveToNext()) {
                        sqlC = sqlR.getInt(0);
                        sqlR.close();
                    }
                }
            } catch (Exception ike) {
                ike.printStackTrace();
            }
            totalItems = sqlC;
        }
    }

    public void loadPage(final int pageNo) {
        Context aContext = getContext();
        if(aContext != null) {
            this.database = WallStore.getInstance(aContext.getApplicationContext());
            // fetch the 108-item block that contains this 9-item page
            int skipC = (pageNo * 9 / 108) * 108;
            // Reads from offset skipC with a limit of 108. For page 13, 13*9/108 = 1, so rows 108
            // to 215 are read, covering pages 12 to 23.
            this.wallItems = database.queryWalls(AppConfig.settings.limitsSketchy,  AppConfig.settings.limitsSfw, this.sortColumn, this.sortOrder, skipC, 108);
        }
    }

    public void reload() {
        // Source type 1 gets ResetAndRefreshTask and every other type gets ResetToStartTask. Both
        // run after any work already queued.
        if (sourceType == 1) {
            executor.execute(new ResetAndRefreshTask(TabParentSubPaging.this));
        } else {
            executor.execute(new ResetToStartTask(TabParentSubPaging.this));
        }
    }

    /**
     * The base tab reports no pending reload, so onResume does not call reload for it.
     */
    public boolean isSwitchOn(int typ) {
        return false;
    }
    public void setSwitchOn(boolean onOff, int typ) {
    }

    public void loadRandomItems()
    {
        Context aContext = this.getContext();
        if(aContext != null) {
            this.database = WallStore.getInstance(aContext.getApplicationContext());
            // RANDOM() as the sort column yields nine random rows. They go straight to the adapter
            // without touching wallItems or the page counters.
            final List<ObjWallP> randomItems = database.queryWalls(AppConfig.settings.limitsSketchy,  AppConfig.settings.limitsSfw,"RANDOM()", this.sortOrder, 0, 9);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    gridAdapter.items = randomItems;
                    gridAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built once and reused. Since a view can have only one parent, it is detached
        // from the old parent before being returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.sub_paging_tiny_grid, container, false);

            gridView = rootView.findViewById(R.id.thumb_grid);
            progressBar = rootView.findViewById(R.id.thumb_fragment_progress);

            priorButtonLayout = rootView.findViewById(R.id.thumb_button_prior_layout);
            priorButtonLayout.setOnClickListener(pageClickListener);
            nextButtonLayout = rootView.findViewById(R.id.thumb_button_next_layout);
            nextButtonLayout.setOnClickListener(pageClickListener);

            // Source types 3 and 4 build the adapter with false as its second argument, and all
            // other types with true.
            if(sourceType == 3 || sourceType == 4) {
                gridAdapter = new WallGridAdapter(this, false);
            }
            else {
                gridAdapter = new WallGridAdapter(this, true);
            }
            gridAdapter.itemListener = itemListener;

            // Three columns lay the nine-item page out as a 3×3 grid.
            GridLayoutManager layoutM = new GridLayoutManager(this.getContext(), 3);
            gridView.setLayoutManager(layoutM);
            gridView.setAdapter(gridAdapter);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context aContext) {
        super.onAttach(aContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void updatePageCount()
    {
        countTotal();
        // Rounds up: 20 items give 20/9 = 2 full pages plus a remainder of 2, so totalPages is 3.
        int lastPageItems = totalItems % 9;
        totalPages = totalItems / 9;
        if (lastPageItems != 0) totalPages ++;
    }

    public void showPage(int pageNo)
    {
        // Gives the offset within the loaded block: page 13 gives 117 % 108 = 9, so items 9 to 17
        // are shown. This is only correct after loadPage has loaded the block for the same page.
        int showFrom = (9 * pageNo) % 108;
        int showTo = Math.min(showFrom + 9, wallItems.size());
        // If the block ends before this page starts, nothing is posted and the grid keeps its
        // previous items.
        if(showTo > showFrom){
            final List<ObjWallP> pageItems = wallItems.subList(showFrom, showTo);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    gridAdapter.items = pageItems;
                    gridAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Set before queuing, so a second resume before the task runs does not queue another first
        // load.
        if(!this.loaded){
            this.loaded = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    updatePageCount();
                    loadPage(currentPage);
                    showPage(currentPage);
                    // Clears any pending reload flag, since the page just loaded is already
                    // current.
                    TabParentSubPaging.this.setSwitchOn(false, 1);
                }
            });
        }
        else
        {
            if(this.isSwitchOn(0))
            {
                this.reload();
                TabParentSubPaging.this.setSwitchOn(false, 1);
            }
        }

        // Ads are created once per fragment and only when the view exists; onDestroy releases them
        // before the fragment is torn down.
        if(!tabInitialized) {
            tabInitialized = true;
            Context aContext = getContext();
            if(aContext != null && rootView != null) {
                adManager = new AdManager(aContext, rootView, sourceType);
                adManager.loadAds();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        if(adManager != null)
        {
            adManager.destroyAds();
        }
        super.onDestroy();
    }
}

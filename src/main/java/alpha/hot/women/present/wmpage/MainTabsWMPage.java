/*
 * Builds the app's main screen: a toolbar with a drawer toggle, a three-tab ViewPager (newest,
 * popular, shuffle) over shared singleton fragments, and a side drawer. onCreate also starts a
 * background wallpaper fetch and a star sync, loads interstitials when settings enable them, and
 * shows an update notice when the installed version is too old. Drawer taps go through one
 * listener that opens favorites, more apps, a rate dialog or an email chooser. Pressing back twice
 * within 2 seconds finishes the activity and ends the process.
 */
package alpha.hot.women.present.wmpage;

import alpha.hot.women.MyCustTool;
import alpha.hot.women.R;
import alpha.hot.women.obj.ObjSettings;
import alpha.hot.women.present.wmpaging.TabCasualSubSubPaging;
import alpha.hot.women.present.wmpaging.TabMostNewestSubSubPaging;
import alpha.hot.women.present.wmpaging.TabMostPopularSubSubPaging;
import alpha.hot.women.present.wmpaging.TabParentSubPaging;

import app.startup.WallFetchTask;
import app.common.core.ads.interstitial.InterstitialManager;
import app.lib.core.common.AppConfig;
import app.lib.core.common.data.WallStore;
import wallpaper.common.core.ui.adapter.TabPagerAdapter;
import app.wallpaper.click.MainTabsClickListener;
import app.wallpaper.click.RatePositiveListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainTabsWMPage extends AppCompatActivity {
    /**
     * Set only by the tab listener below, so it stays null until a tab is selected after setup.
     */
    public Fragment currentFragment;
    /**
     * These point to static singletons, so their sortColumn and sourceType are overwritten on each
     * onCreate.
     */
    public TabParentSubPaging popularPaging, newestPaging, casualPaging;

    public Toolbar toolbar;
    public DrawerLayout drawerLayout; //左侧栏
    public ViewPager viewPager; //整个页面显示内容
    public TabLayout tabLayout;
    public LinearLayout favoriteLayout, moreAppLayout, rateLayout, emailLayout;
    public ConstraintLayout contentLayout;
    public ActionBar actionBar;
    /**
     * Indexed by tab position in the setup loop, so it needs one entry per tab, in the order the
     * fragments are added.
     */
    public final int[] tabIcons = new int[] {R.drawable.tab_logo_home,
                                              R.drawable.tab_logo_popular,
                                              R.drawable.tab_logo_shuffle
                                              };

    /**
     * Time of the last accepted back press in ms; starting at 0 makes the first press always show
     * the exit toast.
     */
    public long lastBackTime=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_page_main_tabs);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        tabLayout= findViewById(R.id.tab);
        viewPager = findViewById(R.id.view_pager);
        favoriteLayout = findViewById(R.id.drawerFavoriteLayout);
        // Every drawer row shares one listener, which dispatches on the view id.
        favoriteLayout.setOnClickListener(drawerClickListener);
        moreAppLayout = findViewById(R.id.drawerMoreAppLayout);
        moreAppLayout.setOnClickListener(drawerClickListener);
        rateLayout = findViewById(R.id.drawerRateLayout);
        rateLayout.setOnClickListener(drawerClickListener);
        emailLayout = findViewById(R.id.drawerEmailLayout);
        emailLayout.setOnClickListener(drawerClickListener);
        contentLayout = findViewById(R.id.drawerContentLayout);
        contentLayout.setOnClickListener(drawerClickListener);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.app_name);
            // The toggle ties the toolbar's home icon to the drawer; syncState matches the icon to
            // the drawer's current state, and registering it as a drawer listener keeps the icon
            // in step when the drawer moves.
            ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
            mDrawerToggle.syncState();
            drawerLayout.addDrawerListener(mDrawerToggle);
        }

        final List<Fragment> fragments = new ArrayList<>();

        // Example: appOnline 1 keeps "_id"; appOnline 0 or below switches to "RANDOM()".
        String newestOrder = "_id";
        if(AppConfig.settings.appOnline <= 0){
            newestOrder = "RANDOM()";
        }
        // Reuses an existing static instance, so the same fragment object serves every activity
        // instance until the process ends.
        if (TabMostNewestSubSubPaging.instance == null) {
            synchronized (TabMostNewestSubSubPaging.class) {
                TabMostNewestSubSubPaging.instance = new TabMostNewestSubSubPaging();
            }
        }
        newestPaging = TabMostNewestSubSubPaging.instance;
        newestPaging.sortColumn = newestOrder;
        // sourceType 0, 1 and 2 tag the three tabs; the order of fragments.add fixes each tab's
        // position and so its icon.
        newestPaging.sourceType = 0;
        fragments.add(newestPaging);


        String popOrder = "star";
        if(AppConfig.settings.appOnline <= 0){
            popOrder = "RANDOM()";
        }
        if (TabMostPopularSubSubPaging.instance == null) {
            synchronized (TabMostPopularSubSubPaging.class) {
                TabMostPopularSubSubPaging.instance = new TabMostPopularSubSubPaging();
            }
        }
        popularPaging = TabMostPopularSubSubPaging.instance;
        popularPaging.sortColumn = popOrder;
        popularPaging.sourceType = 1;
        fragments.add(popularPaging);


        if (TabCasualSubSubPaging.instance == null) {
            synchronized (TabCasualSubSubPaging.class) {
                TabCasualSubSubPaging.instance = new TabCasualSubSubPaging();
            }
        }
        casualPaging = TabCasualSubSubPaging.instance;
        casualPaging.sortColumn = "RANDOM()";
        casualPaging.sourceType = 2;
        fragments.add(casualPaging);

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; an
        // offscreen limit of 2 keeps all three pages alive, since from any page the other two are
        // within two steps.
        TabPagerAdapter adapter = new TabPagerAdapter(this, fragments, getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates the tabs from the adapter, so the custom icon views must be
        // set after it.
        for(int i = 0; i < tabLayout.getTabCount(); ++i){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = LayoutInflater.from(this).inflate(R.layout.my_cust_tab_icon, null);
            ImageView img = view.findViewById(R.id.tab_icon);
            img.setImageResource(tabIcons[i]);
            tab.setCustomView(view);
        }
        // Toggling setSelected on the icon lets a selector drawable show the active tab; the
        // initial tab does not pass through this listener.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                setTabSelected(tab);

                currentFragment = fragments.get(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabUnSelected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //multiThreads
        MyCustTool myCustTool = MyCustTool.getInstance();
        // A single-thread executor runs WallFetchTask off the main thread; shutdown() still lets
        // the queued task finish but accepts no more work, so the thread ends after it.
        ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();
        fetchExecutor.execute(new WallFetchTask(myCustTool, this));
        fetchExecutor.shutdown();

        // Runs on the main thread right after the fetch is queued; nothing here orders it relative
        // to WallFetchTask.
        myCustTool.syncStars(this, "star", "All", 0, "tag3");

        //advertisement
        ObjSettings settings = AppConfig.settings;
        // Each enabled network is loaded, intervalElapsed is reset, and message 2 is rescheduled
        // after intervalMillis; removing any pending message 2 first keeps repeated onCreate calls
        // from stacking timers.
        if(settings.profitInterstitialAdmobOn > 0 || settings.profitInterstitialFbOn > 0) {
            InterstitialManager interstitialManager = InterstitialManager.getInstance(this);
            if (AppConfig.settings.profitInterstitialAdmobOn > 0) {
                interstitialManager.loadAdmob();
            }
            if (AppConfig.settings.profitInterstitialFbOn > 0) {
                interstitialManager.loadFacebook();
            }
            InterstitialManager.intervalElapsed = false;
            Handler handler = interstitialManager.handler;
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, InterstitialManager.intervalMillis);
        }

        //update
        try {
            // Example: updateMinVersion 12 with installed version 12 shows the dialog; installed
            // 13 does not.
            int curAppVerCode = getPackageManager()
                .getPackageInfo(getPackageName(), 0).versionCode;
            int updateVer = AppConfig.settings.updateMinVersion;
            if(updateVer >= curAppVerCode){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Notice").setMessage(AppConfig.settings.updateMessage)
                        .setPositiveButton("Go",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                //google play market
                                String packageName = AppConfig.settings.updatePackage;
                                // A null update package, or one made only of spaces, falls back to
                                // this app's own package; only space characters are stripped.
                                if(packageName == null || packageName.replaceAll(" ","").equals("")){
                                    packageName = getPackageName();
                                }
                                try {
                                    // If no app handles the market URI, startActivity throws and
                                    // the catch below only logs it.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                            + packageName)));
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
            }
        }
        catch (Exception e) {
            // Also catches NameNotFoundException from getPackageInfo, which skips the update
            // check.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void setTabSelected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view != null) {
            ImageView imageView = view.findViewById(R.id.tab_icon);
            imageView.setSelected(true);
        }
    }

    private void setTabUnSelected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view != null) {
            ImageView imageView = view.findViewById(R.id.tab_icon);
            imageView.setSelected(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: last press at 10000, press at 11500 gives a difference of 1500, so the activity
        // exits; a press at 12500 instead gives 2500, so the toast shows again and resets the
        // timer. A gap of exactly 2000 exits.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long curr=System.currentTimeMillis();
            if((curr-lastBackTime)>2000){
                lastBackTime=System.currentTimeMillis();
                Toast.makeText(getApplicationContext(), R.string.toast_exit_app, Toast.LENGTH_SHORT).show();
            }
            else {
                finish();
                // Ending the process also discards the static fragment singletons and settings.
                System.exit(0);
            }
            // Returning true consumes both the toast press and the exit press, so the default back
            // handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int which = item.getItemId();

        if(which == R.id.menu_search)
        {
            // The super call below still runs after the search dialog opens.
            MyCustTool.getInstance().showSearchDialog(this);
        }
        return super.onOptionsItemSelected(item);
    }

    public View.OnClickListener drawerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            // Cases that show UI themselves return early; only the favorites and more-apps cases
            // break with intent set, reaching the shared startActivity at the end.
            switch (v.getId()) {
                case R.id.drawerFavoriteLayout: {
                    drawerLayout.closeDrawers();
                    WallStore dbLocal = WallStore.getInstance(getApplicationContext());
                    int favoritesSize = 0;
                    try {
                        // Locking on WallStore.class serializes this query with other code that
                        // locks the same class; it counts distinct names whose favorite column is
                        // non-empty.
                        synchronized (WallStore.class) {
                            Cursor cursor = dbLocal.db.rawQuery("SELECT COUNT(DISTINCT name) FROM alphawm WHERE LENGTH(favorite) > 0;",
                                    null);
                            if (cursor.moveToNext()) {
                                favoritesSize = cursor.getInt(0);
                            }
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A zero count, or a query that threw and left it at 0, shows a toast and
                    // opens nothing.
                    if (favoritesSize <= 0) {
                        Toast.makeText(MainTabsWMPage.this, R.string.toast_favorites_no_found, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent = new Intent(MainTabsWMPage.this, FavoursWMPage.class);
                    intent.putExtra("favoritesSize",favoritesSize);
                    break;
                }
                case R.id.drawerMoreAppLayout:
                    drawerLayout.closeDrawers();
                    intent = new Intent(MainTabsWMPage.this, PromoWMPage.class);
                    break;
                case R.id.drawerRateLayout:
                    drawerLayout.closeDrawers();
                    // The dialog is shown here and the case returns, so no activity starts from
                    // the shared path.
                    new AlertDialog.Builder(MainTabsWMPage.this)
                            .setTitle("Rate us")
                            .setMessage("Give us a review on the google play store")
                            .setPositiveButton("Rate Us", new RatePositiveListener(MainTabsWMPage.this))
                            .setNegativeButton("Cancel", new MainTabsClickListener(MainTabsWMPage.this)).show();
                    return;
                case R.id.drawerEmailLayout: {
                    drawerLayout.closeDrawers();
                    String email = AppConfig.settings.email;
                    // The address is put both in the mailto URI and in the CC extra; subject and
                    // body are empty.
                    Uri uri = Uri.parse("mailto:" + email);
                    String[] addresses = {email};
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    emailIntent.putExtra(Intent.EXTRA_CC, addresses);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, "Choose an email app"));
                    return;
                }
                case R.id.drawerContentLayout:
                    // A tap on the drawer's content area only closes the drawer.
                    drawerLayout.closeDrawers();
                    return;
                default:
                    return;
            }
            // Reached only after a break, so intent is always assigned here.
            ContextCompat.startActivity(MainTabsWMPage.this, intent, null);
        }
    };
}

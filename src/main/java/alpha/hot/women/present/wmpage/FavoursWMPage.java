/*
 * Shows the favorites screen: a toolbar titled "My Favorites" with an up arrow, and a
 * FavoursSubSubPaging fragment added into R.id.favorFragment. The item count comes from the
 * "favoritesSize" intent extra, which MainTabsWMPage fills with a database count before starting
 * this activity. onNewIntent refreshes that count on the instance from obtainInstance, and
 * onActivityResult passes results with code 11 on to the fragment.
 */
package alpha.hot.women.present.wmpage;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.FavoursSubSubPaging;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FavoursWMPage extends AppCompatActivity {
    public FavoursSubSubPaging favoursPaging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_page_favours);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("My Favorites");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        Intent intent=getIntent();
        if (intent != null){
            // A missing extra gives 0, which becomes the fragment's totalItems.
            int favoritesSize=intent.getIntExtra("favoritesSize",0);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            favoursPaging = FavoursSubSubPaging.obtainInstance("favorite", 3);
            favoursPaging.totalItems = favoritesSize;
            // commit() only schedules the transaction, so the fragment is not attached yet when
            // onCreate returns.
            transaction.add(R.id.favorFragment, favoursPaging);
            transaction.commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null){
            int favoritesSize=intent.getIntExtra("favoritesSize",0);

            // Unlike onCreate, no transaction runs here; only totalItems on the returned instance
            // changes.
            favoursPaging = FavoursSubSubPaging.obtainInstance("favorite", 3);
            favoursPaging.totalItems = favoritesSize;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 11 is forwarded; favoursPaging is set only if onCreate found an intent.
        if(resultCode==11) {
            favoursPaging.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The up arrow closes the screen; the super call still runs for every item.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

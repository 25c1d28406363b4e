/*
 * Shows search results: reads the "searchResultsSize" and "keywordsSql" extras, sets them as
 * totalItems and where on the SearchEndingSubPaging from obtainInstance("_id", 4), and adds it
 * into R.id.fragment_search. onNewIntent sets the same fields again without a transaction. The
 * menu offers a search item that reopens the search dialog, and the up arrow finishes the
 * activity.
 */
package alpha.hot.women.present.wmpage;

import alpha.hot.women.MyCustTool;
import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.SearchEndingSubPaging;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SearchEndingWMPage extends AppCompatActivity {
    public SearchEndingSubPaging searchPaging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_page_search_ending);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Search Results");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        Intent intent=getIntent();
        if (intent != null){
            // A missing size gives 0; a missing keywordsSql gives null, which is stored as where
            // unchanged.
            int searchResultsSize=intent.getIntExtra("searchResultsSize",0);
            String keywordsSql=intent.getStringExtra("keywordsSql");

            searchPaging = SearchEndingSubPaging.obtainInstance("_id",4);
            searchPaging.totalItems = searchResultsSize;
            // The extra's text is assigned to where exactly as received, with no change in this
            // activity.
            searchPaging.where = keywordsSql;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_search,searchPaging);
            transaction.commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null){
            int searchResultsSize=intent.getIntExtra("searchResultsSize",0);
            String keywordsSql=intent.getStringExtra("keywordsSql");

            // No add or replace here; only the fields of the instance obtainInstance returns are
            // updated.
            searchPaging = SearchEndingSubPaging.obtainInstance("_id",4);
            searchPaging.totalItems = searchResultsSize;
            searchPaging.where = keywordsSql;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Every branch falls through to the super call, so the base handling also sees each item.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_search:
                MyCustTool.getInstance().showSearchDialog(this);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}

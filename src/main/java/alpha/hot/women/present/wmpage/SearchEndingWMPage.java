package alpha.hot.women.present.wmpage;

import alpha.hot.women.MyCustTool;
import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.SearchEndingSubPaging;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import c.m.a.h;
import c.m.a.p;

public class SearchEndingWMPage extends AppCompatActivity {
    public SearchEndingSubPaging searchPaging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_page_search_ending);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        q(toolbar);
        c.b.k.a_2 actionBar=n();
        if (actionBar != null) {
            actionBar.s("Search Results");
            actionBar.m(true);
            actionBar.p(true);
        }
        Intent intent=getIntent();
        if (intent != null){
            int searchResultsSize=intent.getIntExtra("searchResultsSize",0);
            String keywordsSql=intent.getStringExtra("keywordsSql");

            searchPaging = SearchEndingSubPaging.obtainInstance("_id",4);
            searchPaging.totalCount = searchResultsSize;
            searchPaging.where = keywordsSql;
            h fragmentManager=(h) i();
            p transaction = new c.m.a.a_2(fragmentManager);
            transaction.b(R.id.fragment_search,searchPaging);
            transaction.d();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null){
            int searchResultsSize=intent.getIntExtra("searchResultsSize",0);
            String keywordsSql=intent.getStringExtra("keywordsSql");

            searchPaging = SearchEndingSubPaging.obtainInstance("_id",4);
            searchPaging.totalCount = searchResultsSize;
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

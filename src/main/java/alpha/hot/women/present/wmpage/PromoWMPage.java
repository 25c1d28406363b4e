/*
 * Shows the "More apps" screen: a toolbar with an up arrow and a newly created PromoSubPaging
 * fragment added into R.id.fragment_more. The up arrow finishes the activity.
 */
package alpha.hot.women.present.wmpage;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.PromoSubPaging;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class PromoWMPage extends AppCompatActivity {
    public PromoSubPaging promoPaging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_page_promo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("More apps");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // The fragment is added only when an intent is present, although no extra is read from it.
        if (getIntent() != null){
            promoPaging = new PromoSubPaging();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_more, promoPaging);
            // commit() only schedules the add; the fragment attaches after onCreate returns.
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Any item still reaches the super call after the home check.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

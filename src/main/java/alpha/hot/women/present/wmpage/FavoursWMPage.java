package alpha.hot.women.present.wmpage;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.FavoursSubSubPaging;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import c.m.a.h;
import c.m.a.p;

public class FavoursWMPage extends AppCompatActivity {
    public FavoursSubSubPaging favoursPaging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_page_favours);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        q(toolbar);
        c.b.k.a_2 actionBar=n();
        if (actionBar != null) {
            actionBar.s("My Favorites");
            actionBar.m(true);
            actionBar.p(true);
        }
        Intent intent=getIntent();
        if (intent != null){
            int favoritesSize=intent.getIntExtra("favoritesSize",0);

            h fragmentManager=(h) i();
            p transaction = new c.m.a.a_2(fragmentManager);
            favoursPaging = FavoursSubSubPaging.obtainInstance("favorite", 3);
            favoursPaging.totalCount = favoritesSize;
            transaction.b(R.id.favorFragment, favoursPaging);
            transaction.d();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null){
            int favoritesSize=intent.getIntExtra("favoritesSize",0);

            favoursPaging = FavoursSubSubPaging.obtainInstance("favorite", 3);
            favoursPaging.totalCount = favoritesSize;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==11) {
            favoursPaging.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

package alpha.hot.women.present.wmpage;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.PromoSubPaging;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import c.m.a.h;
import c.m.a.p;

public class PromoWMPage extends AppCompatActivity {
    public PromoSubPaging promoPaging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_page_promo);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        q(toolbar);
        c.b.k.a_2 actionBar=n();
        if (actionBar != null) {
            actionBar.s("More apps");
            actionBar.m(true);
            actionBar.p(true);
        }
        if (getIntent() != null){
            promoPaging = new PromoSubPaging();
            h fragmentManager=(h) i();
            p transaction = new c.m.a.a_2(fragmentManager);
            transaction.b(R.id.fragment_more, promoPaging);
            transaction.d();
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

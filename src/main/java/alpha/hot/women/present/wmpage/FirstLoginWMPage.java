package alpha.hot.women.present.wmpage;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.FirstLoginSubPaging;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import c.m.a.h;
import c.m.a.p;

public class FirstLoginWMPage extends AppCompatActivity{

    public FirstLoginSubPaging loginPaging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_page_first_login);
        h fragmentManager=(h) i();
        p transaction = new c.m.a.a_2(fragmentManager);
        loginPaging = new FirstLoginSubPaging();
        transaction.b(R.id.launchPaging,loginPaging);
        transaction.d();
    }
}

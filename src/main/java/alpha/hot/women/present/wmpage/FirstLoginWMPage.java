/*
 * Hosts the first-login screen: inflates its layout and adds a newly created FirstLoginSubPaging
 * fragment into R.id.launchPaging in each onCreate.
 */
package alpha.hot.women.present.wmpage;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.FirstLoginSubPaging;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FirstLoginWMPage extends AppCompatActivity{

    public FirstLoginSubPaging loginPaging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_page_first_login);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        loginPaging = new FirstLoginSubPaging();
        transaction.add(R.id.launchPaging,loginPaging);
        // commit() only schedules the add, so the fragment attaches after onCreate returns.
        transaction.commit();
    }
}

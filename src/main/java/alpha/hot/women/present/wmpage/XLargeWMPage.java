/*
 * Opens the full-size viewer: reads the "name", "position" and "requestCode" extras, hands them to
 * the shared XLargeSubPaging instance, resets its progress flags, and replaces the content of
 * R.id.bigFragment with it. Permission results are passed on to that fragment.
 */
package alpha.hot.women.present.wmpage;

import alpha.hot.women.R;
import alpha.hot.women.present.wmpaging.XLargeSubPaging;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class XLargeWMPage extends AppCompatActivity {
    public XLargeSubPaging xLargePaging;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_page_x_large);
        Intent intent = getIntent();
        if (intent != null) {
            String photoName=intent.getStringExtra("name");
            // A missing position gives -1 and a missing requestCode gives 0.
            int position = intent.getIntExtra("position", -1);
            int requestCode = intent.getIntExtra("requestCode", 0);

            // The second null check inside the lock stops two callers from each creating an
            // instance.
            if (XLargeSubPaging.instance == null) {
                synchronized (XLargeSubPaging.class) {
                    if (XLargeSubPaging.instance == null) {
                        XLargeSubPaging.instance = new XLargeSubPaging();
                    }
                }
            }
            xLargePaging = XLargeSubPaging.instance;
            xLargePaging.photoName = photoName;
            xLargePaging.position = position;
            xLargePaging.requestCode = requestCode;
            // The instance is shared, so these flags are cleared to keep state from a previous
            // viewing from carrying over; ready is static and cleared on the class.
            xLargePaging.busy = false;
            xLargePaging.wpRequested = false;
            XLargeSubPaging.ready = false;
            xLargePaging.helperStarted = false;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace removes whatever fragment the container already holds before adding this
            // one.
            transaction.replace(R.id.bigFragment, xLargePaging);
            transaction.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // xLargePaging is null when onCreate found no intent, and the result is then not
        // forwarded.
        if(xLargePaging != null) {
            xLargePaging.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}

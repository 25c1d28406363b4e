/*
 * Shows a list of promoted apps fetched as apps.json. onCreateView builds the view, list and
 * adapter once and reuses them afterwards. onActivityCreated starts a plain background thread that
 * downloads and parses the list with Gson, drops entries for this app's own package, and then
 * posts either the list or a not-found toast to the main thread through mainHandler.
 */
package alpha.hot.women.present.wmpaging;

import app.wall.lib.ui.adapter.PromoAppAdapter;

import alpha.hot.women.MyCustNetwork;
import alpha.hot.women.R;
import alpha.hot.women.obj.ObjPromoteApp;
import alpha.hot.women.obj.ObjPromoteAppList;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

public class PromoSubPaging extends Fragment
{
    /**
     * Kept across view recreations so the list and its adapter survive.
     */
    public View rootView;
    public RecyclerView appList;
    public PromoAppAdapter appAdapter;
    public ProgressBar progressBar;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Runnable downloadPromoTab = new Runnable() {
            public void run() {
                String jsonContent = null;
                try {
                    // Any exception here leaves jsonContent null. In that case only the progress
                    // bar is hidden and nothing else is shown.
                    jsonContent = MyCustNetwork.getInstance().connPromoPath(PromoSubPaging.this.getContext(), "apps.json");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted before parsing, so the spinner goes away whichever outcome follows,
                // including a failed download.
                PromoSubPaging.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PromoSubPaging.this.progressBar.setVisibility(View.GONE);
                    }
                });

                if (jsonContent != null) {
                    Gson gson = new Gson();
                    final ObjPromoteAppList promoList = gson.fromJson(jsonContent, ObjPromoteAppList.class);
                    // An ok value of zero or less is handled like an empty list and shows the
                    // not-found toast.
                    if (promoList.ok > 0) {
                        for (int i = 0; promoList.entPromoteAppList != null && i < promoList.entPromoteAppList.size(); i++)
                        {
                            ObjPromoteApp anApp = promoList.entPromoteAppList.get(i);
                            if(anApp == null) continue;

                            // The context is fetched for each entry because the fragment may
                            // detach while this thread runs. When it is detached, the own-package
                            // check is skipped for that entry.
                            final Context context = PromoSubPaging.this.getContext();
                            if(context == null) continue;

                            // Entries whose package name equals this app's package are removed
                            // from the list.
                            if(context.getPackageName().equals(anApp.packageName))
                            {
                                promoList.entPromoteAppList.remove(anApp);
                            }
                        }
                        if (promoList.entPromoteAppList != null && promoList.entPromoteAppList.size() > 0) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter's items are swapped on the main thread because
                                    // RecyclerView updates must happen there.
                                    appAdapter.items = promoList.entPromoteAppList;
                                    appAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Activity aAct = PromoSubPaging.this.getActivity();
                                    // The toast is skipped when the fragment is no longer attached
                                    // to an activity.
                                    if (aAct != null) {
                                        Toast.makeText(aAct.getApplicationContext(), R.string.toast_promote_app_no_found, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Activity aAct = PromoSubPaging.this.getActivity();
                                if (aAct != null) {
                                    Toast.makeText(aAct.getApplicationContext(), R.string.toast_promote_app_no_found, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        };
        // Started on each activity creation, and no reference to the thread is kept.
        new Thread(downloadPromoTab).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view can have only one parent, so a reused view is detached from its old parent before
        // it is returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.sub_paging_promo, container, false);

            progressBar = rootView.findViewById(R.id.more_app_progress_bar);

            appList = rootView.findViewById(R.id.more_app_list);
            LinearLayoutManager layoutM = new LinearLayoutManager(this.getContext());
            appList.setLayoutManager(layoutM);

            appAdapter = new PromoAppAdapter(getContext());
            appList.setAdapter(appAdapter);
        }

        return rootView;
    }
}

package app.wall.lib.ui.adapter;

import alpha.hot.women.MyCustNetwork;
import alpha.hot.women.R;
import alpha.hot.women.obj.ObjPromoteApp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The promoted apps: icon, title and text each; a tap opens the app's store page.
 */
public class PromoAppAdapter extends RecyclerView.Adapter<PromoAppAdapter.Row> {
    public final Context context;
    /**
     * The adapter reads this list directly, so its order is the row order.
     */
    public List<ObjPromoteApp> items = new ArrayList<ObjPromoteApp>();

    public PromoAppAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.promo_app_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        // Final so the click listener captures this row's app.
        final ObjPromoteApp app = items.get(position);
        MyCustNetwork.getInstance().getPromoIcon(context, row.icon, app.packageName);
        row.title.setText(app.title);
        row.describe.setText(app.describe);
        // A new listener on each bind means a recycled row opens the app it now shows, not its
        // earlier one.
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks the three views up once per inflated row, and binding reuses them.
     */
    public static class Row extends RecyclerView.ViewHolder {
        public final SimpleDraweeView icon;
        public final TextView title, describe;

        public Row(View view) {
            super(view);
            icon = view.findViewById(R.id.promo_icon);
            title = view.findViewById(R.id.promo_title);
            describe = view.findViewById(R.id.promo_describe);
        }
    }
}

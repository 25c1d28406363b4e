/*
 * Shows one page's thumbnails. Each cell is sized from AppConfig when it is created, and underTabs
 * chooses between the thumb and grid sizes. Binding loads the tiny image from the server in
 * AppConfig.serverType. A tap starts XLargeWMPage for a result, passing the name, the cell's
 * current position and page.sourceType, which is also the request code.
 */
package app.wall.lib.ui.adapter;

import alpha.hot.women.MyCustNetwork;
import alpha.hot.women.R;
import alpha.hot.women.obj.ObjWallP;
import alpha.hot.women.present.wmpage.XLargeWMPage;
import alpha.hot.women.present.wmpaging.TabParentSubPaging;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.lib.core.common.AppConfig;
import app.wallpaper.contract.WallpaperContract;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of thumbnails. A cell is thumbWidth x thumbHeight under the tab bar, and
 * gridItemWidth x gridItemHeight on the pages without one; a tap opens the big picture.
 */
public class WallGridAdapter extends RecyclerView.Adapter<WallGridAdapter.Cell> {
    public final TabParentSubPaging page;
    /**
     * Fixed at construction, so every cell this adapter creates uses the same size pair.
     */
    public final boolean underTabs;
    public List<ObjWallP> items = new ArrayList<ObjWallP>();
    public WallpaperContract itemListener;

    public WallGridAdapter(TabParentSubPaging page, boolean underTabs) {
        this.page = page;
        this.underTabs = underTabs;
    }

    @Override
    public Cell onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_grid_cell, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The sizes are read when a cell is inflated, so later AppConfig changes reach only newly
        // created cells.
        params.width = underTabs ? AppConfig.thumbWidth : AppConfig.gridItemWidth;
        params.height = underTabs ? AppConfig.thumbHeight : AppConfig.gridItemHeight;
        return new Cell(view);
    }

    @Override
    public void onBindViewHolder(final Cell cell, int position) {
        final ObjWallP wall = items.get(position);
        MyCustNetwork.getInstance().getTiny(cell.itemView.getContext(), cell.thumb, wall.file, AppConfig.serverType);
        cell.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page may be detached when tapped; then getActivity is null and the tap does
                // nothing.
                Activity activity = page.getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, XLargeWMPage.class);
                    intent.putExtra("name", wall.file);
                    // Read at click time, so it reflects inserts or moves since binding; it can be
                    // NO_POSITION (-1) while the layout is updating.
                    intent.putExtra("position", cell.getAdapterPosition());
                    intent.putExtra("requestCode", page.sourceType);
                    // sourceType goes in both the extra and the request code, so the result
                    // returns to the caller that opened it.
                    activity.startActivityForResult(intent, page.sourceType);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Cell extends RecyclerView.ViewHolder {
        public final SimpleDraweeView thumb;

        public Cell(View view) {
            super(view);
            thumb = view.findViewById(R.id.grid_thumb);
        }
    }
}

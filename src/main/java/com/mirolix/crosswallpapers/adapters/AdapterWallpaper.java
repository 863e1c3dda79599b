package com.mirolix.crosswallpapers.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mirolix.crosswallpapers.R;
import com.mirolix.crosswallpapers.interfaces.RecyclerViewClickListener;
import com.mirolix.crosswallpapers.models.WallpaperModel;
import com.mirolix.crosswallpapers.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Wallpaper grid: a cell per wallpaper, an ad row for each null entry of the list, and a loading
 * row after the last entry until hideHeader is called.
 */
public class AdapterWallpaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tests take any view type below 1000 as a non-ad row.
     */
    private static final int TYPE_WALLPAPER = 0, TYPE_HEADER = 1, TYPE_AD = 1000;

    private Activity activity;
    private ArrayList<WallpaperModel.WallpapersBean> arrayList;
    private RecyclerViewClickListener listener;
    private int width, height;
    private boolean showHeader = true;

    /**
     * The adapter keeps the list itself, so pages added to it show after notifyDataSetChanged.
     * orientation gives the cells' shape: a portrait cell is taller than it is wide. diff, the
     * API's ad spacing, is not needed here: the ad slots are the list's null entries.
     */
    public AdapterWallpaper(Activity activity, String orientation, ArrayList<WallpaperModel.WallpapersBean> arrayList, long diff, RecyclerViewClickListener listener) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.listener = listener;
        // Example: widthPixels 1080 gives a width of 360.
        width = activity.getResources().getDisplayMetrics().widthPixels / 3;
        // With width 360, a portrait cell is 360 * 16 / 9 = 640 high and a landscape cell 360 * 9
        // / 16 = 202, by integer division.
        height = orientation.equals(activity.getString(R.string.portrait)) ? width * 16 / 9 : width * 9 / 16;
    }

    @Override
    public int getItemCount() {
        // The extra row is the loading row, counted only while it is shown.
        return arrayList.size() + (showHeader ? 1 : 0);
    }

    public boolean isHeader(int position) {
        // The loading row sits just after the last entry.
        return showHeader && position == arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        return arrayList.get(position) == null ? TYPE_AD : TYPE_WALLPAPER;
    }

    public void hideHeader() {
        if (showHeader) {
            showHeader = false;
            // The old size is where the loading row was. A second call does nothing.
            notifyItemRemoved(arrayList.size());
        }
    }

    /**
     * Maps an adapter position to the index of the same wallpaper in list, which holds the
     * wallpapers without the ad slots.
     */
    public int getRealPos(int position, ArrayList<WallpaperModel.WallpapersBean> list) {
        // indexOf matches with equals, which WallpapersBean does not override, so only the same
        // object is found. For an ad slot (null) it gives the first null in list, or -1.
        return list.indexOf(arrayList.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_AD) {
            AdView adView = new AdView(activity, Constants.fb_ad_native_id, AdSize.BANNER_HEIGHT_50);
            adView.loadAd();
            view = adView;
        } else if (viewType == TYPE_HEADER) {
            view = new ProgressBar(activity);
        } else {
            view = activity.getLayoutInflater().inflate(R.layout.item_wallpaper, parent, false);
            // The layout params exist because the view was inflated against parent.
            view.getLayoutParams().height = height;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Ad and loading rows need no binding; the ad started loading when its view was created.
        if (getItemViewType(position) != TYPE_WALLPAPER) {
            return;
        }
        Picasso.with(activity)
                .load(arrayList.get(position).getImage())
                .resize(width, height)
                .centerCrop()
                .into((ImageView) holder.itemView.findViewById(R.id.ivWallpaper));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position counts ad slots, so it may differ from the wallpaper's index
                // without them.
                listener.onClick(holder.getAdapterPosition());
            }
        });
    }
}

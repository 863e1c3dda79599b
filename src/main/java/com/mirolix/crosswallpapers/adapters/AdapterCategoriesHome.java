/*
 * Binds category beans to rows inflated from item_app, setting each row's name in a cached font
 * and loading its icon with Picasso. A row tap goes through the package-private onItemClick hook,
 * which by default passes the current adapter position to the listener. getAppUrl lets that
 * listener turn the position back into the bean's link.
 */
package com.mirolix.crosswallpapers.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.crosswallpapers.R;
import com.mirolix.crosswallpapers.interfaces.RecyclerViewClickListener;
import com.mirolix.crosswallpapers.models.WallpaperCategoriesModel;
import com.mirolix.crosswallpapers.utils.FontCache;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Icon and name of each category (or app), in the layout item_app.
 */
public class AdapterCategoriesHome extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    /**
     * The wildcard lets a subclass pass a list of a CategoryBean subtype, such as app beans,
     * without converting it.
     */
    private List<? extends WallpaperCategoriesModel.CategoryBean> arrayList;
    private RecyclerViewClickListener listener;

    public AdapterCategoriesHome(Activity activity, List<? extends WallpaperCategoriesModel.CategoryBean> arrayList, RecyclerViewClickListener listener) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    public String getAppUrl(int position) {
        return arrayList.get(position).getLink();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_app, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        WallpaperCategoriesModel.CategoryBean item = arrayList.get(position);
        TextView tvName = holder.itemView.findViewById(R.id.tvName);
        tvName.setText(item.getName());
        tvName.setTypeface(FontCache.getTypeface("appfont.ttf", activity));
        Picasso.with(activity).load(item.getIcon()).into((ImageView) holder.itemView.findViewById(R.id.ivIcon));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the tap happens, not when the row was bound, so
                // the index stays right after rows move; it is NO_POSITION (-1) while the row is
                // being removed.
                onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    /**
     * Package-private so subclasses in this package can send taps elsewhere; the more apps adapter
     * passes a null listener and relies on overriding this.
     */
    void onItemClick(int position, View v) {
        listener.onClick(position);
    }
}

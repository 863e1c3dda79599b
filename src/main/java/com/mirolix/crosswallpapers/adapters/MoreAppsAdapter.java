/*
 * Reuses the category adapter for app beans. It keeps a typed reference to the same list so
 * getItem can return AppsBean, and sends taps to a MyClickListener instead of the base listener.
 */
package com.mirolix.crosswallpapers.adapters;

import android.app.Activity;
import android.view.View;

import com.mirolix.crosswallpapers.interfaces.RecyclerViewClickListener;
import com.mirolix.crosswallpapers.models.AppsModel;

import java.util.ArrayList;

/**
 * The more apps grid: an app is shown as a category is, and a tap goes to MyClickListener.
 */
public class MoreAppsAdapter extends AdapterCategoriesHome {

    private ArrayList<AppsModel.AppsBean> arrayList;
    private MyClickListener myClickListener;

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public MoreAppsAdapter(Activity activity, ArrayList<AppsModel.AppsBean> arrayList) {
        // The base listener is null and taps reach onItemClick below, so setOnItemClickListener
        // must be called before the first tap.
        super(activity, arrayList, null);
        this.arrayList = arrayList;
    }

    public void setOnItemClickListener(final MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    void onItemClick(int position, View v) {
        myClickListener.onItemClick(position, v);
    }

    public AppsModel.AppsBean getItem(int position) {
        return arrayList.get(position);
    }
}

package com.mirolix.crosswallpapers.models;

import java.util.ArrayList;

/**
 * The apps call, listed on the more apps screen; an app has the name, icon and link of a category.
 */
public class AppsModel {

    private ArrayList<AppsBean> apps;

    /**
     * Null when the answer has no apps field.
     */
    public ArrayList<AppsBean> getApps() {
        return apps;
    }

    /**
     * Adds no fields. It only gives the apps list its own type.
     */
    public static class AppsBean extends WallpaperCategoriesModel.CategoryBean {
    }
}

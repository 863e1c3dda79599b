/*
 * Gson target for the categories response: a list under the key category, each entry with a name,
 * an icon URL and a link. Fields are filled by reflection, so their names must match the JSON
 * keys.
 */
package com.mirolix.crosswallpapers.models;

import java.util.ArrayList;

/**
 * The categories call: each category opens its app's link.
 */
public class WallpaperCategoriesModel {

    private ArrayList<CategoryBean> category;

    public ArrayList<CategoryBean> getCategory() {
        return category;
    }

    public static class CategoryBean {

        private String name;
        private String icon;
        private String link;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }
    }
}

/*
 * Holds process-wide static fields and fixed string constants shared across the app. The mutable
 * fields cover ad counters and ids, a wallpaper list, a file and a Uri, and any class can change
 * them. Readers see whatever was written last. The final strings serve as keys, an asset path, a
 * folder name and the preferences file name.
 */
package com.mirolix.crosswallpapers.utils;

import android.net.Uri;

import com.mirolix.crosswallpapers.models.WallpaperModel;

import java.io.File;
import java.util.ArrayList;

public class Constants {


    public static Uri uri_setwall;

    public static int adShow = 2;
    public static int adCount;

    public static int adShowFB = 5;

    /**
     * One shared list for the whole process, so every reader and writer works on the same entries.
     */
    public static ArrayList<WallpaperModel.WallpapersBean> arrayList = new ArrayList<>();

    public static String ad_banner_id = "";
    public static String ad_inter_id = "";
    public static String ad_native_id = "";

    public static String fb_ad_banner_id = "";
    public static String fb_ad_inter_id = "";
    public static String fb_ad_native_id = "";

    public static final String CURRENT_PAGE = "current_page";
    public static final String WALLS_URL = "walls_url";
    public static final String WALLS_LIST = "walls_list";
    public static final String C_TITLE = "c_title";
    public static final String CID = "cid";
    public static final String AID = "aid";
    public static final String DATA = "data";
    public static final String BUNDLE = "bundle";
    public static final String POSITION = "position";
    public static final String DIFF = "diff";

    /**
     * Already includes the fonts folder, which FontCache.getTypeface also prepends to the name it
     * is given.
     */
    public static final String APP_FONT = "fonts/appfont.ttf";

    public static File file;
    public static final String FOLDER_NAME = "CrossWallpapers";
    /**
     * SharedPrefs opens its private preferences file under this name.
     */
    public static final String PREFERENCE = "cross_wall_pref";

    /**
     * This key and the next two are the keys SharedPrefs uses for its three stored links.
     */
    public static final String APP_SHARE_URL = "app_share_url";
    public static final String APP_RATE_URL = "app_rate_url";
    public static final String STATUS_SHARE_URL = "status_share_url";

}

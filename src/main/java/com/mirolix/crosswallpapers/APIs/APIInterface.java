/*
 * Declares the three GET calls of the wallpaper API, which Retrofit turns into requests against
 * the client's base URL; each returns a Call for the caller to enqueue.
 */
package com.mirolix.crosswallpapers.APIs;

import com.mirolix.crosswallpapers.models.AppsModel;
import com.mirolix.crosswallpapers.models.WallpaperCategoriesModel;
import com.mirolix.crosswallpapers.models.WallpaperModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIInterface {

    /**
     * page is the offset of the first wallpaper of the page: 0, 15, 30 ...
     */
    @GET("wallpapers")
    Call<WallpaperModel> doGetWallpapers(@Query("page") int page, @Query("aid") String aid);

    @GET("categories")
    Call<WallpaperCategoriesModel> doGetCategories();

    @GET("apps")
    Call<AppsModel> doGetApps();
}

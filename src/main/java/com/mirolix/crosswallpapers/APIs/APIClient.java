package com.mirolix.crosswallpapers.APIs;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the wallpaper API. Its address is the system property
 * "crosswallpapers.api.url", by default the API on this machine.
 */
public class APIClient {

    public static final String BASE_URL_PROPERTY = "crosswallpapers.api.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8089/";

    /**
     * Reads the property on every call, so a value set later applies to clients built afterwards.
     * Retrofit rejects a base URL that does not end with a slash.
     */
    public static Retrofit getClient() {
        // Callbacks are posted to the main thread, where the screens update their views.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}

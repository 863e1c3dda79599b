/*
 * Static helpers: the app's store link, short toasts, a blank-string check, sharing the app's name
 * and a link through a chooser, and a check for an active network connection.
 */
package com.mirolix.crosswallpapers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.mirolix.crosswallpapers.R;

public class Utility {

    /**
     * The app's own store link.
     */
    public static String getAppUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True for null, empty or whitespace-only strings; for example, "  " counts as null.
     */
    public static boolean isNull(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static void shareApp(Activity activity, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text reads "<app name> - <link>".
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " - " + link);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)));
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}

/*
 * Gives a second shared, full-screen, non-cancelable dialog built from the same layout and
 * settings as DialogAsync, with its own static instance, count and activity, so its show and
 * dismiss calls never affect DialogAsync's count. getInstance records the caller's activity and
 * replaces the instance once its owner activity is destroyed. Nested shows raise the count and
 * open the window only on the first; dismisses lower it and close the window at zero. Callers must
 * pair every show with a dismiss, or the window stays open.
 */
package com.mirolix.crosswallpapers.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.mirolix.crosswallpapers.R;

public class DialogWallpaperOptions extends Dialog {

    /**
     * Unmatched shows; the window opens at 1 and closes when dismisses bring it back to 0.
     */
    static int showCounter = 0;
    public static DialogWallpaperOptions dialogWallpaperOptions;
    /**
     * Set on every getInstance call and read by onCreate and show, so it tracks the latest caller
     * rather than the owner.
     */
    static Activity activity;

    public DialogWallpaperOptions(@NonNull Activity context) {
        super(context);
        setOwnerActivity(context);
    }


    /**
     * Every call replaces the stored activity, even when an existing instance is returned; an
     * instance whose own activity was destroyed is replaced, with its count.
     */
    public static DialogWallpaperOptions getInstance(Activity act) {
        activity = act;
        if (dialogWallpaperOptions == null || dialogWallpaperOptions.getOwnerActivity().isDestroyed()) {
            dialogWallpaperOptions = new DialogWallpaperOptions(activity);
            showCounter = 0;
        }
        return dialogWallpaperOptions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progr_dialog_custom);
        // API 23 added the themed getColor; earlier versions fall back to the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.trans_background, activity.getTheme())));
        } else {

            getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.trans_background)));
        }
        // Full-screen layout with dimming cleared, so the screen behind stays undimmed.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Only explicit dismiss calls can close it, which keeps the count matched.
        setCancelable(false);

    }

    @Override
    public Window getWindow() {
        return super.getWindow();
    }

    @Override
    public void show() {
        Log.e("ProgressDialog", "Counter Show:" + showCounter + " act:" + activity.getClass().getSimpleName());
        showCounter++;

        if (!activity.isDestroyed()) {
            // Two quick shows give a count of 2 but open the window once; it then takes two
            // dismisses to close it.
            if (showCounter == 1) {
                try {
                    super.show();
                } catch (Exception e) {
                    Log.e("DIALOG EXCEP ON SHOW", "" + e);
                }
            }
        } else {
            // Nothing is shown for a destroyed activity; the static state is cleared so
            // getInstance starts over.
            dialogWallpaperOptions = null;
            showCounter = 0;
            activity = null;
        }
    }

    @Override
    public void dismiss() {
        Log.e("ProgressDialog", "Counter Dismiss:" + showCounter + " act:" + activity.getClass().getSimpleName());
        showCounter--;
        // A count below zero from an extra dismiss is treated like zero and reset.
        if (showCounter <= 0) {
            if (!getOwnerActivity().isDestroyed()) {
                try {
                    super.dismiss();
                } catch (Exception e) {
                    Log.e("DIALOG EXCEP ON DISMISS", "" + e);
                }
            }
            // Reset happens whether or not the dialog's own activity is still alive.
            dialogWallpaperOptions = null;
            showCounter = 0;
            activity = null;
        }
    }
}

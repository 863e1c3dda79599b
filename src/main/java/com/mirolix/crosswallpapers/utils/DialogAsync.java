/*
 * Shows one shared, full-screen, non-cancelable progress dialog and counts nested show and dismiss
 * calls, so the window opens on the first show and closes only when the count falls back to zero.
 * getInstance stores the calling activity in a static field and reuses the single instance until
 * its owner activity is destroyed. The instance, the count and the activity are all static, so
 * each show must be paired with a dismiss on the same instance. A show made while the stored
 * activity is destroyed resets all three instead of displaying anything.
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

public class DialogAsync extends Dialog {

    /**
     * Shows not yet matched by a dismiss; only the first of them displays the window.
     */
    static int showCounter = 0;
    public static DialogAsync dialogAsync;
    /**
     * Last activity passed to getInstance, which may differ from the owner activity; onCreate
     * reads its resources and show checks whether it is alive.
     */
    static Activity activity;

    public DialogAsync(@NonNull Activity context) {
        super(context);
        setOwnerActivity(context);
    }


    /**
     * Always replaces the stored activity, even when the existing dialog was built on an earlier
     * one; a dialog whose own activity was destroyed is replaced, with its count.
     */
    public static DialogAsync getInstance(Activity act) {
        activity = act;
        if (dialogAsync == null || dialogAsync.getOwnerActivity().isDestroyed()) {
            dialogAsync = new DialogAsync(activity);
            showCounter = 0;
        }
        return dialogAsync;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progr_dialog_custom);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The getColor overload that takes a theme exists from API 23; older versions use the
            // one-argument form.
            getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.trans_background, activity.getTheme())));
        } else {

            getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.trans_background)));
        }
        // Fills the whole screen without dimming what lies behind, so only the layout and this
        // background are drawn.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back presses and outside touches cannot close it, so only explicit dismiss calls change
        // the count.
        setCancelable(false);

    }

    @Override
    public Window getWindow() {
        return super.getWindow();
    }

    @Override
    public void show() {
        Log.e("ProgressDialog", "Counter Show:" + DialogAsync.showCounter + " act:" + activity.getClass().getSimpleName());
        DialogAsync.showCounter++;

        if (!activity.isDestroyed()) {
            // With three overlapping loads, the shows bring the count to 1, 2 and 3 and only the
            // first opens the window; the dismisses bring it to 2, 1 and 0 and only the last one
            // closes it.
            if (DialogAsync.showCounter == 1) {
                try {
                    super.show();
                } catch (Exception e) {
                    Log.e("DIALOG EXCEP ON SHOW", "" + e);
                }
            }
        } else {
            // A destroyed activity gets no window, and clearing the static state lets the next
            // getInstance build a fresh dialog.
            DialogAsync.dialogAsync = null;
            DialogAsync.showCounter = 0;
            DialogAsync.activity = null;
        }
    }

    @Override
    public void dismiss() {
        Log.e("ProgressDialog", "Counter Dismiss:" + DialogAsync.showCounter + " act:" + activity.getClass().getSimpleName());
        DialogAsync.showCounter--;
        // The window closes only when every show has been matched, and only while the dialog's
        // own activity lives.
        if (DialogAsync.showCounter <= 0) {
            if (!getOwnerActivity().isDestroyed()) {
                try {
                    super.dismiss();
                } catch (Exception e) {
                    Log.e("DIALOG EXCEP ON DISMISS", "" + e);
                }
            }
            // The instance and count are reset either way, so the next show starts afresh.
            DialogAsync.dialogAsync = null;
            DialogAsync.showCounter = 0;
            DialogAsync.activity = null;
        }
    }
}

/*
 * Provides a view whose height is the top system window inset and whose width is taken from its
 * parent. On Lollipop and later it asks to lay out behind the status bar so the inset is
 * delivered, records the inset, and returns the insets marked consumed. Before Lollipop nothing is
 * recorded, so the height stays zero.
 */
package com.mirolix.crosswallpapers.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

public class StatusBarView extends View {
    /**
     * Zero until insets arrive, so the view measures zero high until then.
     */
    private int mStatusBarHeight;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lay out behind the status bar so the top inset gets delivered
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @TargetApi(20)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBarHeight = insets.getSystemWindowInsetTop();
            // The consumed copy is returned, so these system window insets count as handled by
            // this view.
            return insets.consumeSystemWindowInsets();
        }

        return insets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec and padding are ignored; a width spec of 1080 with a 63-pixel inset
        // measures 1080 by 63.
        setMeasuredDimension(width, mStatusBarHeight);
    }
}

/*
 * Loads typefaces from the app's fonts asset folder and keeps each one in a static map keyed by
 * the name it was asked for. Each font is read from assets only once per process.
 */
package com.mirolix.crosswallpapers.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {
    /**
     * Keyed by the bare file name, without the folder prefix.
     */
    private static Map<String, Typeface> fontCache = new HashMap<>(8);

    public static Typeface getTypeface(String fontName, Context context) {
        Typeface typeface = fontCache.get(fontName);

        if (typeface == null) {
            try {
                // For the name appfont.ttf this loads the asset fonts/appfont.ttf.
                typeface = Typeface.createFromAsset(context.getAssets(),
                        String.format("fonts/%s", fontName));
            } catch (Exception e) {
                e.printStackTrace();
                // A failed load is not cached, so the next call for that name tries again.
                return null;
            }

            fontCache.put(fontName, typeface);
        }

        return typeface;
    }
}

/*
 * Checks the utils helpers and the wallpaper adapter directly, without going through any screen.
 * It covers adapter rows and position mapping, the endless-scroll paging rule, the counted
 * singleton dialogs, SharedPrefs persistence, FontCache caching, and the bitmap helpers in Utils.
 * The dialog tests reset the static singletons first, because those carry over between tests.
 * NATIVE graphics mode gives bitmaps real sizes and pixels.
 */
package com.mirolix.crosswallpapers.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.mirolix.crosswallpapers.adapters.AdapterWallpaper;
import com.mirolix.crosswallpapers.models.WallpaperModel.WallpapersBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    /**
     * JUnit constructs the class once per test method, so each test gets a fresh Activity.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void wallpaperAdapterRowsAndRealPositions() {
        Gson gson = new Gson();
        WallpapersBean a = gson.fromJson("{image:'a'}", WallpapersBean.class);
        WallpapersBean b = gson.fromJson("{image:'b'}", WallpapersBean.class);
        WallpapersBean c = gson.fromJson("{image:'c'}", WallpapersBean.class);
        // The null entry marks an ad slot, and a trailing header row adds one more row, so four
        // entries give five rows.
        AdapterWallpaper adapter = new AdapterWallpaper(activity, "portrait", new ArrayList<>(Arrays.asList(a, b, null, c)), 0, position -> {
        });

        assertEquals(5, adapter.getItemCount());
        // Index 1 is a wallpaper, while index 2, the null, gets an ad view type of 1000 or more.
        assertTrue(adapter.getItemViewType(1) < 1000 && adapter.getItemViewType(2) >= 1000);
        assertTrue(adapter.isHeader(4) && !adapter.isHeader(3));
        // Worked example: row 3 holds c. Skipping the ad row before it gives index 2 in the
        // ad-free list a, b, c.
        assertEquals(2, adapter.getRealPos(3, new ArrayList<>(Arrays.asList(a, b, c))));
        // Hiding the header drops the trailing row, so the count falls back to the four entries.
        adapter.hideHeader();
        assertEquals(4, adapter.getItemCount());
        assertFalse(adapter.isHeader(4));
    }

    @Test
    public void endlessListenerAsksForEachPageOnceItsEndIsNear() {
        // Index 0 is the item count the manager reports and index 1 is the last visible position.
        // Both are mutable, so the test can move them between scrolls.
        int[] totalAndLast = {16, 5};
        LinearLayoutManager manager = new LinearLayoutManager(activity) {
            @Override
            public int getItemCount() {
                return totalAndLast[0];
            }

            @Override
            public int findLastVisibleItemPosition() {
                return totalAndLast[1];
            }
        };
        List<Integer> pages = new ArrayList<>();
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                pages.add(page);
            }
        };
        // With 16 items and position 5 last visible, the end is not near, so no page is asked for.
        listener.onScrolled(null, 0, 0);
        assertEquals(List.of(), pages);
        totalAndLast[1] = 15;
        // Position 15 of 16 reaches the end. The second identical scroll must not ask again,
        // because the list has not grown.
        listener.onScrolled(null, 0, 10);
        listener.onScrolled(null, 0, 10);
        assertEquals(List.of(1), pages);
        totalAndLast[0] = 31;
        totalAndLast[1] = 30;
        // Once the list has grown to 31 and position 30 is visible, page 2 is asked for.
        listener.onScrolled(null, 0, 10);
        assertEquals(List.of(1, 2), pages);
        // a list that shrinks starts paging again from the first page once it grows
        totalAndLast[0] = 30;
        listener.onScrolled(null, 0, 10);
        assertEquals(List.of(1, 2), pages);
        // Shrinking to 30 asks for nothing. Growing to 45 with 44 visible then asks for page 1
        // again.
        totalAndLast[0] = 45;
        totalAndLast[1] = 44;
        listener.onScrolled(null, 0, 10);
        assertEquals(List.of(1, 2, 1), pages);
    }

    @Test
    public void progressDialogsOpenOnceAndCloseOnTheLastDismiss() {
        // The singleton and its counter are static, so they are reset to keep earlier tests from
        // leaking into this one.
        DialogAsync.dialogAsync = null;
        DialogAsync.showCounter = 0;
        DialogAsync dialog = DialogAsync.getInstance(activity);
        dialog.show();
        DialogAsync.getInstance(activity).show();
        // Two shows share one instance, and each show counts once.
        assertSame(dialog, DialogAsync.getInstance(activity));
        dialog.dismiss();
        // The first dismiss only lowers the count. The second one closes the dialog and clears the
        // static field.
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
        assertNull(DialogAsync.dialogAsync);

        // DialogWallpaperOptions must follow the same counting rule.
        DialogWallpaperOptions options = DialogWallpaperOptions.getInstance(activity);
        options.show();
        options.show();
        options.dismiss();
        assertTrue(options.isShowing());
        options.dismiss();
        assertFalse(options.isShowing());
        assertNull(DialogWallpaperOptions.dialogWallpaperOptions);
    }

    @Test
    public void progressDialogsOfADestroyedScreenAreNotReused() {
        DialogAsync.dialogAsync = null;
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        DialogAsync dialog = DialogAsync.getInstance(gone.get());
        dialog.show();
        // Once its activity is destroyed, the held dialog must be replaced rather than reused by
        // the next screen.
        gone.destroy();
        DialogAsync.getInstance(activity).show();
        assertNotSame(dialog, DialogAsync.dialogAsync);
        assertTrue(DialogAsync.dialogAsync.isShowing());

        // shown, its screen destroyed, then dismissed, then asked for by the next screen
        DialogWallpaperOptions.dialogWallpaperOptions = null;
        ActivityController<Activity> left = Robolectric.buildActivity(Activity.class).setup();
        DialogWallpaperOptions options = DialogWallpaperOptions.getInstance(left.get());
        options.show();
        left.destroy();
        // Dismissing through the destroyed screen must not leave the old dialog for the next
        // screen to get.
        DialogWallpaperOptions.getInstance(left.get()).dismiss();
        DialogWallpaperOptions.getInstance(activity).show();
        assertNotSame(options, DialogWallpaperOptions.dialogWallpaperOptions);
        assertTrue(DialogWallpaperOptions.dialogWallpaperOptions.isShowing());
    }

    @Test
    public void sharedPrefsKeepEachLinkUnderItsOwnKey() {
        SharedPrefs prefs = new SharedPrefs(activity);
        // A link that was never set reads back as an empty string.
        assertEquals("", prefs.getAppRateLink());
        prefs.setAppShareLink("share");
        prefs.setAppRateLink("rate");
        prefs.setStatusShareLink("status");
        // A second SharedPrefs on the same context must read the values back, so they are stored
        // outside the instance. The three distinct values show that no key overwrites another.
        SharedPrefs again = new SharedPrefs(activity);
        assertEquals("share", again.getAppShareLink());
        assertEquals("rate", again.getAppRateLink());
        assertEquals("status", again.getStatusShareLink());
    }

    @Test
    public void fontCacheReadsEachFontOnceAndMissingOnesAsNull() {
        Typeface font = FontCache.getTypeface("appfont.ttf", activity);
        assertNotNull(font);
        // The same Typeface instance on the second call shows the cache at work, and a font
        // missing from assets gives null.
        assertSame(font, FontCache.getTypeface("appfont.ttf", activity));
        assertNull(FontCache.getTypeface("missing.ttf", activity));
    }

    @Test
    public void resizeKeepsTheRatioAndPhotoFilesReadBack() {
        // Worked example: 1000 by 500 with a max of 400 brings the longer side to 400 and the
        // other side by the same factor of 2.5, giving 200.
        Bitmap wide = Utils.resizeImageWithMax(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), 400);
        assertEquals(400, wide.getWidth());
        assertEquals(200, wide.getHeight());
        Bitmap tall = Utils.resizeImageWithMax(Bitmap.createBitmap(300, 900, Bitmap.Config.ARGB_8888), 400);
        // 300 by 900 scales by 400/900, giving a width of 133.3, which ends up as 133.
        assertEquals(133, tall.getWidth());
        assertEquals(400, tall.getHeight());

        Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // A file written under "1" must read back with the same size and pixels. "2" was never
        // written, so reading it gives null.
        assertTrue(Utils.createPhotoFile("1", photo));
        Bitmap back = Utils.getPhotoFile("1");
        assertEquals(4, back.getWidth());
        assertEquals(Color.RED, back.getPixel(2, 1));
        assertNull(Utils.getPhotoFile("2"));
    }
}

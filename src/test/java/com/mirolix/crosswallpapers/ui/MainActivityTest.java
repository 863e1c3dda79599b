/*
 * Drives MainActivity through Robolectric against the API served from stubs/api-data, or a
 * per-test FakeApi, and checks the home screen. It covers categories, the paged wallpaper grid,
 * retry and load-again handling, taps with the interstitial cadence, and the drawer. Each test
 * builds the activity itself and uses waitFor so network answers reach the main looper before
 * asserting. A FakeApi is created before the activity because it sets the base-URL property that
 * getClient reads.
 */
package com.mirolix.crosswallpapers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirolix.crosswallpapers.AppTest;
import com.mirolix.crosswallpapers.R;
import com.mirolix.crosswallpapers.utils.Constants;
import com.mirolix.crosswallpapers.utils.DialogAsync;
import com.mirolix.crosswallpapers.utils.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MainActivityTest extends AppTest {

    /**
     * The store link Utility.getAppUrl builds for this package, expected when the stored rate or
     * share link is empty.
     */
    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.mirolix.crosswallpapers";

    MainActivity main;
    RecyclerView wallpapers, categories;

    /**
     * Builds and resumes the activity, then waits until more than two wallpaper rows and more than
     * one category row are laid out. The taps below use child 2 and child 1.
     */
    void start() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        wallpapers = main.findViewById(R.id.rv_home_wp);
        categories = main.findViewById(R.id.rv_home_cat);
        waitFor(() -> wallpapers.getChildCount() > 2 && categories.getChildCount() > 1);
    }

    Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeFeedShowsCategoriesAndFirstPage() throws Exception {
        start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogAsync);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, count(categories));
        assertTrue(shows(categories, "Nature"));
        // 15 wallpapers and the loading row
        assertEquals(16, count(wallpapers));
        // Row 0 should be a wallpaper, not an ad; ad rows use view type 1000.
        assertTrue(wallpapers.getAdapter().getItemViewType(0) < 1000);
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilAnEmptyOne() throws Exception {
        start();
        View fab = main.findViewById(R.id.fab);
        assertEquals(View.GONE, fab.getVisibility());
        // Each scroll to the last row should fetch the next page. The 16 rows grow to 31, then 41,
        // each count including the loading row. The final 40 is the same entries after an empty
        // page removes that row.
        for (int rows : new int[]{31, 41, 40}) {
            wallpapers.scrollToPosition(count(wallpapers) - 1);
            waitFor(() -> count(wallpapers) == rows);
        }
        // the empty page at offset 45 took the loading row away; the first rows are off screen
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void failedPagesAreRetriedThreeTimes() throws Exception {
        // A body that is not JSON makes Gson conversion fail, so every wallpapers request counts
        // as a failure.
        FakeApi api = new FakeApi(Map.of("/categories", "200 {\"category\":[]}", "/wallpapers", "200 not json"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One first request plus three retries gives four hits.
        waitFor(() -> api.hits.getOrDefault("/wallpapers", 0) == 4);
        long quiet = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > quiet);
        assertEquals(4, (int) api.hits.get("/wallpapers"));
        // out of retries: the load-again button is offered, and a tap that fails offers it again
        Button loadAgain = main.findViewById(R.id.btnLoadAgain);
        assertEquals(View.VISIBLE, loadAgain.getVisibility());
        assertEquals(main.getString(R.string.error_fail_loading), ShadowToast.getTextOfLatestToast());
        loadAgain.performClick();
        waitFor(() -> api.hits.get("/wallpapers") == 5 && loadAgain.getVisibility() == View.VISIBLE);
    }

    @Test
    public void pageWithoutItsTotalStillShows() throws Exception {
        new FakeApi(Map.of("/categories", "200 {\"category\":[]}", "/wallpapers", "200 {\"success\":true,\"wallpapers\":[{\"image\":\"file:///missing.png\"}]}"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.rv_home_wp);
        waitFor(() -> count(grid) >= 2);
    }

    @Test
    public void firstPageWithNoBodyOffersLoadAgainThreeTimes() throws Exception {
        // A 500 with an empty body reaches Retrofit's onResponse with no parsed body, not
        // onFailure.
        FakeApi api = new FakeApi(Map.of("/categories", "200 {\"category\":[]}", "/wallpapers", "500 "));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button loadAgain = main.findViewById(R.id.btnLoadAgain);
        // The loop below expects hit counts 2, 3 and 4 from taps, so the first answer alone, with
        // no automatic retries, should bring up the button.
        waitFor(() -> loadAgain.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.error_fail_loading), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the tap should only toast the no-internet message and send no
        // request, which is why the loop's counts still start at 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        loadAgain.performClick();
        assertEquals(main.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        for (int tries = 2; tries <= 4; tries++) {
            loadAgain.performClick();
            // The button should hide while a request is in flight and return once it fails.
            assertEquals(View.GONE, loadAgain.getVisibility());
            int expected = tries;
            waitFor(() -> api.hits.get("/wallpapers") == expected && loadAgain.getVisibility() == View.VISIBLE);
        }
        // After three tapped retries, another tap should disable the button and show the error
        // text instead of sending a fifth request.
        loadAgain.performClick();
        assertFalse(loadAgain.isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvError).getVisibility());
        assertEquals(4, (int) api.hits.get("/wallpapers"));
    }

    @Test
    public void categoryTapOpensItsLinkOrSaysWhenNothingCan() throws Exception {
        start();
        categories.getChildAt(1).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.city.wallpapers", view.getDataString());

        // With checkActivities on, Robolectric throws for intents no activity resolves, so the
        // same tap should end in the app's error toast.
        shadowOf(main.getApplication()).checkActivities(true);
        categories.getChildAt(1).performClick();
        assertEquals("Unable to Connect Try Again...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperTapOpensDetailsAtThatWallpaper() throws Exception {
        start();
        Intent details = null;
        // the second tap goes through the interstitial first
        for (int tap = 1; tap <= 2; tap++) {
            // Child 2 is the third wallpaper. current_page is 15 after one page of 15 has loaded.
            wallpapers.getChildAt(2).performClick();
            details = next();
            assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());
            Bundle bundle = details.getBundleExtra("bundle");
            assertEquals(2, bundle.getInt("position"));
            assertEquals(15, bundle.getInt("current_page"));
            assertEquals(15, bundle.getParcelableArrayList("walls_list").size());
        }
        // Both taps count toward the shared ad counter, which is reset to 0 before each test.
        assertEquals(2, Constants.adCount);
        assertEquals(15, Constants.arrayList.size());
        WallPaperDetailsActivity screen = Robolectric.buildActivity(WallPaperDetailsActivity.class, details).setup().get();
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.vp_wall_details)).getCurrentItem());
    }

    @Test
    public void menuButtonsOpenAndCloseTheDrawer() throws Exception {
        start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        boolean open = false;
        // The three buttons are pressed in turn, so the drawer should open, close, then open
        // again.
        for (int button : new int[]{R.id.ivMenu, R.id.fab_menu, R.id.rlMenu}) {
            main.findViewById(button).performClick();
            open = !open;
            boolean expected = open;
            waitFor(() -> {
                // Nothing is drawn here, so computeScroll is called by hand to move the drawer's
                // slide until it settles.
                drawer.computeScroll();
                return drawer.isDrawerOpen(GravityCompat.START) == expected && drawer.isDrawerVisible(GravityCompat.START) == expected;
            });
        }
    }

    @Test
    public void drawerEntriesOpenWhatTheyName() throws Exception {
        start();
        SharedPrefs prefs = new SharedPrefs(main);
        // An empty stored link should fall back to the store link, and a stored one should be used
        // as is, for both rate and share.
        for (String stored : new String[]{"", "https://example.com/stored"}) {
            prefs.setAppRateLink(stored);
            prefs.setAppShareLink(stored);
            String link = stored.isEmpty() ? STORE_LINK : stored;
            main.findViewById(R.id.nav_tv_rate_app).performClick();
            assertEquals(link, next().getDataString());
            main.findViewById(R.id.nav_tv_share_app).performClick();
            Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        }
        Map<Integer, Class<?>> screens = Map.of(R.id.nav_tv_privacy_policy, PrivacyPolicyActivity.class,
                R.id.nav_tv_disclaimer, DisclaimerActivity.class, R.id.nav_tv_more_apps, MoreAppsActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : screens.entrySet()) {
            main.findViewById(entry.getKey()).performClick();
            assertEquals(entry.getValue().getName(), next().getComponent().getClassName());
        }
        main.findViewById(R.id.nav_tv_home).performClick();
        // The home entry should finish the activity rather than start another.
        assertTrue(main.isFinishing());
    }
}

/*
 * Drives the app's secondary screens and its home feed under Robolectric. Each test builds a real
 * activity, finds its views by id, and asserts on what they show, on the Intent they start and on
 * whether they finish. The text screens are checked in a loop over pairs of resource ids. The
 * more-apps screen is checked through its list rows and ad container. The home feed is checked
 * through a HomeFragment hosted in a bare AppCompatActivity. Rows that load later are awaited by
 * passing conditions to waitFor.
 */
package com.mirolix.crosswallpapers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.mirolix.crosswallpapers.AppTest;
import com.mirolix.crosswallpapers.R;
import com.mirolix.crosswallpapers.ui.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class ScreensTest extends AppTest {

    @Test
    public void textScreensShowTheirTextAndGoBack() {
        // Each pair is {title string, body string}. The title id also picks the activity class
        // below, so a new screen needs both an entry here and a branch in that choice.
        int[][] screens = {{R.string.privacy_policy, R.string.privacy_policy_text}, {R.string.disclaimer, R.string.disclaimer_text}};
        for (int[] screen : screens) {
            // Only the disclaimer title maps to DisclaimerActivity, and every other pair opens
            // PrivacyPolicyActivity. The declared bound requires DisclaimerActivity to extend
            // PrivacyPolicyActivity.
            Class<? extends PrivacyPolicyActivity> type = screen[0] == R.string.disclaimer ? DisclaimerActivity.class : PrivacyPolicyActivity.class;
            PrivacyPolicyActivity activity = Robolectric.buildActivity(type).setup().get();
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            assertEquals(activity.getString(screen[0]), toolbar.getTitle().toString());
            assertEquals(activity.getString(screen[1]), ((TextView) activity.findViewById(R.id.tvText)).getText().toString());
            // The toolbar's up arrow has no id to look up, so every ImageButton child is clicked.
            // The screen is expected to be finishing after that.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void moreAppsListsOtherAppsAndOpensTheTappedOne() throws Exception {
        MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        RecyclerView apps = more.findViewById(R.id.rvMoreApps);
        // Three rows are expected once the list has loaded, and the checks below rely on the app's
        // own entry being left out of them.
        waitFor(() -> apps.getChildCount() == 3);
        // the app's own link is left out
        assertFalse(shows(apps, "CrossWallpapers"));
        assertTrue(shows(apps, "Clock"));
        // The ad container's first child must be the banner view that the screen inserts itself.
        assertTrue(((LinearLayout) more.findViewById(R.id.llAdCont)).getChildAt(0) instanceof AdView);

        // Clicking the third row must start an ACTION_VIEW Intent whose data is that app's store
        // page.
        apps.getChildAt(2).performClick();
        Intent view = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.weather", view.getDataString());

        // android.R.id.home is the id the up button sends as a menu item.
        shadowOf(more).clickMenuItem(android.R.id.home);
        assertTrue(more.isFinishing());
    }

    @Test
    public void homeFragmentHandsTheDetailsScreenItsBundlePastAnAdRow() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its RecyclerView can be found on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        RecyclerView wallpapers = host.findViewById(R.id.rv_home_wp);
        // 15 wallpapers, the ad slot after them, the loading row
        waitFor(() -> count(wallpapers) == 17);
        // View types of 1000 or more mark ad rows. Position 15 is the first row after the
        // wallpapers at 0 to 14.
        assertTrue(wallpapers.getAdapter().getItemViewType(15) >= 1000);
        // Scrolling to the last row, the loading row, is what brings in the next page. Afterwards
        // position 17 must have a bound view holder to click.
        wallpapers.scrollToPosition(count(wallpapers) - 1);
        waitFor(() -> count(wallpapers) > 17 && wallpapers.findViewHolderForAdapterPosition(17) != null);

        View afterAd = wallpapers.findViewHolderForAdapterPosition(17).itemView;
        afterAd.performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        Bundle bundle = details.getBundleExtra("bundle");
        // Worked example: adapter position 17, minus the one ad row before it, gives wallpaper
        // index 16. The bundle carries the whole 30-item list, with 30 as the page offset.
        assertEquals(16, bundle.getInt("position"));
        assertEquals(30, bundle.getParcelableArrayList("walls_list").size());
        assertEquals(30, bundle.getInt("current_page"));
    }

    @Test
    public void homeFragmentLeftBeforeAPageWithoutTotalArrivesTakesIt() throws Exception {
        // FakeApi gets canned answers for two paths, each a string starting with 200 and followed
        // by a JSON body. The categories answer is an empty list, and the wallpapers answer is a
        // one-wallpaper page with no totalNumber field.
        new FakeApi(Map.of("/categories", "200 {\"category\":[]}", "/wallpapers", "200 {\"success\":true,\"wallpapers\":[{\"image\":\"file:///missing.png\"}]}"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        RecyclerView wallpapers = host.findViewById(R.id.rv_home_wp);
        // The fragment is removed right after it is added, before its first page can be shown.
        host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // the page, which has no total, arrives after the fragment has left its activity
        waitFor(() -> count(wallpapers) == 2);
    }
}

/*
 * Shows a three-column grid of apps fetched from the API, plus a banner ad. initControls sets up
 * the toolbar, the grid and the banner, then sends the request. The response callback stores the
 * body in appsModel, and loadMoreApps drops the entry whose link matches this app's URL before
 * creating MoreAppsAdapter. Item taps come back through onItemClick and open the app's link, and
 * onDestroy releases the banner.
 */
package com.mirolix.crosswallpapers.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mirolix.crosswallpapers.APIs.APIClient;
import com.mirolix.crosswallpapers.APIs.APIInterface;
import com.mirolix.crosswallpapers.R;
import com.mirolix.crosswallpapers.adapters.MoreAppsAdapter;
import com.mirolix.crosswallpapers.models.AppsModel;
import com.mirolix.crosswallpapers.utils.DialogAsync;
import com.mirolix.crosswallpapers.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's click interface so that taps on grid items arrive in onItemClick.
 */
public class MoreAppsActivity extends AppCompatActivity implements MoreAppsAdapter.MyClickListener {

    Activity activity;
    APIInterface apiInterface;
    /**
     * Set by the response callback and read by loadMoreApps right after.
     */
    AppsModel appsModel;
    RecyclerView rvMoreApps;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        initControls();
    }

    private void initControls() {
        activity = MoreAppsActivity.this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The back icon fires android.R.id.home, which onOptionsItemSelected handles by finishing.
        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }


        apiInterface = APIClient.getClient().create(APIInterface.class);

        // get recycler view using findViewById() method
        rvMoreApps = findViewById(R.id.rvMoreApps);
        rvMoreApps.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        rvMoreApps.setItemAnimator(new DefaultItemAnimator());


        loadBanner();

        getMoreApps();

    }

    // Load Banner Ads
    void loadBanner() {
        // A 50dp banner whose placement id comes from string resources, added to the llAdCont
        // container before it loads.
        adView = new AdView(activity, getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.llAdCont);
        adContainer.addView(adView);
        adView.loadAd();
    }

    void getMoreApps() {

        // The dialog stays up until one of the two callbacks dismisses it.
        DialogAsync.getInstance(activity).show();
        // create call
        Call<AppsModel> callMoreApps = apiInterface.doGetApps();
        // perform retrofit callback
        callMoreApps.enqueue(new Callback<AppsModel>() {
            @Override
            public void onResponse(Call<AppsModel> call, Response<AppsModel> response) {
                DialogAsync.getInstance(activity).dismiss();
                // receive Api response
                appsModel = response.body();
                // handle api data
                if (appsModel != null) {
                    loadMoreApps();
                } else {
                    Utility.toast(activity, getString(R.string.please_try_again));
                }
            }

            @Override
            public void onFailure(Call<AppsModel> call, Throwable t) {
                call.cancel();
                // Response Fail
                DialogAsync.getInstance(activity).dismiss();
                // A failure is reported once with no retry, and the grid stays empty.
                Utility.toast(activity, getString(R.string.please_try_again));
            }
        });
    }

    private void loadMoreApps() {
        try {

            String appUrl = Utility.getAppUrl(activity);

            // check if list from api is null or not
            if (appsModel.getApps() != null) {

                ArrayList<AppsModel.AppsBean> arrayListAllApps = appsModel.getApps();

                // filter out current app from the list, if link is same then remove it

                for (int i = 0; i < arrayListAllApps.size(); i++) {
                    // The match ignores case. For [A, self, C], i=1 removes self, i drops to 0,
                    // and the loop step brings it back to 1, which is now C. If appUrl is null
                    // this call throws, and the catch below leaves the grid without an adapter.
                    if (appUrl.equalsIgnoreCase(arrayListAllApps.get(i).getLink())) {
                        // the entry moved into i is checked next
                        arrayListAllApps.remove(i--);
                    }
                }

                // set and initialize adapter
                rvMoreApps.setAdapter(new MoreAppsAdapter(activity, arrayListAllApps));

                // init click listener
                ((MoreAppsAdapter) rvMoreApps.getAdapter()).setOnItemClickListener(this);

            } else {
                // A body without an apps list is reported the same way as a failure.
                Utility.toast(activity, "Something went wrong, please try again");
            }

        } catch (Exception e) {
            // exception
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // onClick App item
    @Override
    public void onItemClick(int position, View v) {
        // Open app link on list item click
        OpenApp(((MoreAppsAdapter) rvMoreApps.getAdapter()).getItem(position).getLink());
    }

    // Open App From Play Store or Website
    public void OpenApp(String url) {
        // Any failure to open the link, such as no app able to handle it, shows a toast instead of
        // crashing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}

/*
 * Home screen with a drawer menu, a horizontal row of category items that open links, and a
 * three-column wallpaper grid that loads more items as the user scrolls. onCreate wires up the
 * drawer and then calls initControls, which builds the views and ends by requesting categories.
 * The category callback starts the first wallpaper request, either after a response or after its
 * last failed retry. Each wallpaper response adds items to arrayList and arrayListTemp and
 * advances the page offset; setAdapter then either creates the grid adapter or refreshes it. The
 * retry counter is shared by both requests and reset in each onResponse.
 */
package com.mirolix.crosswallpapers.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.mirolix.crosswallpapers.APIs.APIClient;
import com.mirolix.crosswallpapers.APIs.APIInterface;
import com.mirolix.crosswallpapers.R;
import com.mirolix.crosswallpapers.adapters.AdapterCategoriesHome;
import com.mirolix.crosswallpapers.adapters.AdapterWallpaper;
import com.mirolix.crosswallpapers.interfaces.InterAdListener;
import com.mirolix.crosswallpapers.interfaces.RecyclerViewClickListener;
import com.mirolix.crosswallpapers.models.WallpaperCategoriesModel;
import com.mirolix.crosswallpapers.models.WallpaperModel;
import com.mirolix.crosswallpapers.utils.Constants;
import com.mirolix.crosswallpapers.utils.DialogAsync;
import com.mirolix.crosswallpapers.utils.EndlessRecyclerViewScrollListener;
import com.mirolix.crosswallpapers.utils.Methods;
import com.mirolix.crosswallpapers.utils.SharedPrefs;
import com.mirolix.crosswallpapers.utils.Utility;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the drawer text views, the menu views, fab_menu and the
 * load-again button, so every one of those taps is handled by the switch in onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    // Defining Variables
    Activity activity;
    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawer;
    FloatingActionButton fabMenu;
    /**
     * Mirrors whether the drawer is open: the drawer listener updates it on swipes, and onClick
     * updates it on taps.
     */
    boolean isDrawerOpen = false;
    Typeface typeface;
    RelativeLayout rlMenu;
    ImageView ivMenu;
    TextView tvHome, tvRateUs, tvShareApp, tvPrivacyPolicy, tvDisclaimer, tvMoreApps;

    private Methods methods;
    private ProgressBar pLoadAgain;
    private Button bLoadAgain;
    TextView tvError;
    /**
     * appUrl is this app's own link, used when no saved rate or share link exists; aid comes from
     * preferences, defaults to "def", and is sent with every wallpaper request.
     */
    private String appUrl, aid;
    private SharedPreferences preferences;

    /**
     * arrayList is handed to the grid adapter; arrayListTemp receives the same items and is what
     * the details screen gets; arrayListWall holds only the most recent response's page.
     */
    private ArrayList<WallpaperModel.WallpapersBean> arrayList, arrayListTemp, arrayListWall;
    private ArrayList<WallpaperCategoriesModel.CategoryBean> arrayList_cat;
    APIInterface apiInterface;
    private RecyclerView rv_all, rv_cat;
    private GridLayoutManager grid;
    private AdapterWallpaper adapterWallpaper;
    private AdapterCategoriesHome adapterCategories;
    private FloatingActionButton fab;
    /**
     * page is an item offset, not a page number: each non-empty response adds PAGE_SIZE, so
     * requests go out with 0, then 15, then 30.
     */
    private int page = 0, nativeAdPos = 15, PAGE_SIZE = 15;// Initially page no set to 0
    /**
     * isScroll stays false until the first load-more and decides whether setAdapter builds or
     * refreshes the adapter; isOver becomes true on an empty page or a failure flag, after which
     * load-more only hides the loading header.
     */
    private Boolean isScroll = false, isOver = false;
    /**
     * retry counts automatic retries after a failed request, up to 3; loadAgain counts manual taps
     * on the load-again button, also up to 3.
     */
    int retry = 0, loadAgain = 0;// for retry functionality
    /**
     * Updated from every wallpaper response, but it only reaches the adapter when setAdapter
     * creates it on the first page.
     */
    long diff = 0;//for to identify ads display on which item position
    // End define variable


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        fabMenu = findViewById(R.id.fab_menu);
        fabMenu.setOnClickListener(MainActivity.this);

        // Keeps isDrawerOpen correct when the drawer is opened or closed by a swipe rather than by
        // the menu buttons.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

        });

        // Runs after the layout and drawer are set, because it looks up views inside
        // navigationView and starts the network requests.
        initControls();
    }

    //initialize all Controls & Initialize variables
    void initControls() {
        activity = MainActivity.this;
        appUrl = Utility.getAppUrl(MainActivity.this);
        // Private preferences file from which aid is read.
        preferences = activity.getSharedPreferences("CrossWallpapers", MODE_PRIVATE);
        aid = preferences.getString("aid", "def");
        typeface = Typeface.createFromAsset(getAssets(), Constants.APP_FONT);

        tvHome = navigationView.findViewById(R.id.nav_tv_home);
        tvRateUs = navigationView.findViewById(R.id.nav_tv_rate_app);
        tvShareApp = navigationView.findViewById(R.id.nav_tv_share_app);
        tvPrivacyPolicy = navigationView.findViewById(R.id.nav_tv_privacy_policy);
        tvDisclaimer = navigationView.findViewById(R.id.nav_tv_disclaimer);
        tvMoreApps = navigationView.findViewById(R.id.nav_tv_more_apps);
        rlMenu = findViewById(R.id.rlMenu);
        ivMenu = findViewById(R.id.ivMenu);

        tvHome.setTypeface(typeface);
        tvRateUs.setTypeface(typeface);
        tvShareApp.setTypeface(typeface);
        tvPrivacyPolicy.setTypeface(typeface);
        tvDisclaimer.setTypeface(typeface);
        tvMoreApps.setTypeface(typeface);

        tvHome.setOnClickListener(MainActivity.this);
        tvRateUs.setOnClickListener(MainActivity.this);
        tvShareApp.setOnClickListener(MainActivity.this);
        tvPrivacyPolicy.setOnClickListener(MainActivity.this);
        tvDisclaimer.setOnClickListener(MainActivity.this);
        tvMoreApps.setOnClickListener(MainActivity.this);
        rlMenu.setOnClickListener(MainActivity.this);
        ivMenu.setOnClickListener(MainActivity.this);

        // Opens the details screen. realPos converts an adapter position, which also counts ad and
        // header rows, into an index in arrayListTemp. page is passed along so the details screen
        // knows the next offset.
        InterAdListener adListener = new InterAdListener() {
            @Override
            public void onClick(int position, String type) {
                int realPos = adapterWallpaper.getRealPos(position, arrayListTemp);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(Constants.WALLS_LIST, arrayListTemp);
                bundle.putInt(Constants.POSITION, realPos);
                bundle.putInt(Constants.CURRENT_PAGE, page);
                Intent intent = new Intent(MainActivity.this, WallPaperDetailsActivity.class);
                intent.putExtra(Constants.BUNDLE, bundle);

                // Replaces the contents of the shared static list with the wallpapers loaded so
                // far before the details screen starts.
                Constants.arrayList.clear();
                Constants.arrayList.addAll(arrayListTemp);

                startActivity(intent);
            }
        };

        // Adapter taps reach the details screen through methods.showInterstitial, and Methods
        // holds the adListener defined above.
        methods = new Methods(activity, adListener);

        pLoadAgain = findViewById(R.id.pbLoadAgain);
        bLoadAgain = findViewById(R.id.btnLoadAgain);
        tvError = findViewById(R.id.tvError);
        bLoadAgain.setTypeface(Typeface.createFromAsset(activity.getAssets(), Constants.APP_FONT));
        tvError.setTypeface(Typeface.createFromAsset(activity.getAssets(), Constants.APP_FONT));
        bLoadAgain.setOnClickListener(MainActivity.this);

        // Three columns; the span lookup below makes rows that are not wallpapers span all three.
        grid = new GridLayoutManager(activity, 3);

        fab = findViewById(R.id.fab);
        rv_all = findViewById(R.id.rv_home_wp);
        rv_cat = findViewById(R.id.rv_home_cat);

        rv_cat.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rv_cat.setLayoutManager(linearLayoutManager);

        arrayList_cat = new ArrayList<>();
        arrayList = new ArrayList<>();
        arrayListTemp = new ArrayList<>();

        apiInterface = APIClient.getClient().create(APIInterface.class);

        // Reads adapterWallpaper, which is safe only because rv_all has no adapter, and so asks
        // for no spans, until setAdapter creates both.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // wallpaper items take one cell, ads and the header take the full row
                return adapterWallpaper.getItemViewType(position) < 1000 && !adapterWallpaper.isHeader(position) ? 1 : grid.getSpanCount();
            }
        });
        rv_all.setLayoutManager(grid);

        // The page argument of onLoadMore is not used; getWallpapers sends the field page. Posting
        // with zero delay runs the request after the scroll callback returns.
        rv_all.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // if load more
                if (!isOver) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScroll = true;
                            getWallpapers();
                        }
                    }, 0);
                } else {
                    adapterWallpaper.hideHeader();
                }
            }
        });

        rv_all.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button appears once the first visible item is past index 6,
                // and hides again near the top.
                if (grid.findFirstVisibleItemPosition() > 6)
                    fab.show();
                else
                    fab.hide();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_all.smoothScrollToPosition(0);
            }
        });

        // Starts the load chain: categories first, and their callback then requests the first
        // wallpaper page.
        getWallpaperCategories();
    }

    /*
     * below line is to get JSON data from the url and parse the response
     * using Retrofit
     */
    private void getWallpapers() {
        //below line is to call method to get wallpapers data from the API
        apiInterface.doGetWallpapers(page, aid).enqueue(new Callback<WallpaperModel>() {
            /*
             * on Success of the api hit this method is invoked with a valid response
             * which can be associate with POJO classes easily
             */
            @Override
            public void onResponse(Call<WallpaperModel> call, Response<WallpaperModel> response) {

                // Any HTTP response ends the current retry run, so the next failure gets a fresh
                // three retries.
                pLoadAgain.setVisibility(View.GONE);
                retry = 0;

                // Retrofit gives a null body for a non-2xx response, which is handled in the final
                // else branch.
                WallpaperModel model = response.body();

                if (model != null) {
                    if (model.isSuccess()) {
                        if (model.getWallpapers() != null) {
                            bLoadAgain.setVisibility(View.GONE);
                            arrayListWall = model.getWallpapers();
                            diff = model.getDiff();
                            // An empty page means there is no more data. The try is there because
                            // adapterWallpaper is still null if the very first page is empty.
                            if (arrayListWall.size() == 0) {
                                isOver = true;
                                try {
                                    adapterWallpaper.hideHeader();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Each page is appended to both lists so the grid and the details
                                // screen see the same items.
                                arrayListTemp.addAll(arrayListWall);

                                for (int i = 0; i < arrayListWall.size(); i++) {
                                    arrayList.add(arrayListWall.get(i));
                                }
                                // Only non-empty pages move the offset, for example from 15 to 30.
                                page = page + PAGE_SIZE;
                                setAdapter();
                            }
                        }
                    } else {
                        // A response whose success flag is false is treated as the end of the
                        // data.
                        isOver = true;
                        try {
                            adapterWallpaper.hideHeader();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With no body, the first page shows a toast and the load-again button; a
                    // later page only hides the loading header.
                    try {
                        if (page == 0) {
                            Utility.toast(activity, getString(R.string.error_fail_loading));
                            pLoadAgain.setVisibility(View.GONE);
                            bLoadAgain.setVisibility(View.VISIBLE);
                        } else {
                            adapterWallpaper.hideHeader();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            /*
             * On failure of the api this method is invoked;
             * the request is retried up to three times, then handled as a page with no body
             */
            @Override
            public void onFailure(Call<WallpaperModel> call, Throwable t) {
                call.cancel();
                pLoadAgain.setVisibility(View.GONE);
                // Because retry is reset only in onResponse, a request that keeps failing is sent
                // four times in all, the first call plus three retries, before the error path
                // runs.
                if (retry < 3) {
                    retry++;
                    getWallpapers();
                } else if (page == 0) {
                    Utility.toast(activity, getString(R.string.error_fail_loading));
                    bLoadAgain.setVisibility(View.VISIBLE);
                } else {
                    adapterWallpaper.hideHeader();
                }
            }
        });
    }

    /*
     * below method is used to set data to the adapter
     * for recycler view, or refresh it when more pages are loaded
     */
    public void setAdapter() {
        // The adapter is built only on the first page; after onLoadMore sets isScroll, later pages
        // only refresh it.
        if (!isScroll) {
            // set adapter
            adapterWallpaper = new AdapterWallpaper(activity, getString(R.string.portrait), arrayList, diff, new RecyclerViewClickListener() {
                @Override
                public void onClick(final int position) {
                    methods.showInterstitial(activity, position, "");
                }
            });

            // Animates only the first appearance of each item, for 500 ms with a slight overshoot.
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapterWallpaper);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(.5f));
            rv_all.setAdapter(animationAdapter);

        } else {
            // getAdapter returns the animation wrapper, so the change is reported through it.
            rv_all.getAdapter().notifyDataSetChanged();
        }
    }

    // get wallpaper categories json data from the url
    private void getWallpaperCategories() {
        // clear arrayLists
        arrayList_cat.clear();
        // arrayList is cleared here as well, before any wallpaper has been loaded.
        arrayList.clear();
        // show loading
        DialogAsync.getInstance(activity).show();
        apiInterface.doGetCategories().enqueue(new Callback<WallpaperCategoriesModel>() {
            @Override
            public void onResponse(Call<WallpaperCategoriesModel> call, Response<WallpaperCategoriesModel> response) {

                retry = 0;
                // Called before the body is checked, so the wallpaper grid still loads when the
                // category body is null.
                getWallpapers();
                DialogAsync.getInstance(activity).dismiss();
                // handle errors
                WallpaperCategoriesModel model = response.body();
                if (model != null) {
                    // set category adapter
                    arrayList_cat = model.getCategory();
                    adapterCategories = new AdapterCategoriesHome(activity, arrayList_cat, new RecyclerViewClickListener() {
                        @Override
                        public void onClick(int position) {
                            // A category tap opens that item's app URL in whatever app handles it.
                            OpenApp(adapterCategories.getAppUrl(position));
                        }
                    });
                    AnimationAdapter animationAdapter = new SlideInRightAnimationAdapter(adapterCategories);
                    animationAdapter.setFirstOnly(true);
                    animationAdapter.setDuration(500);
                    animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
                    rv_cat.setAdapter(animationAdapter);
                }
            }

            @Override
            public void onFailure(Call<WallpaperCategoriesModel> call, Throwable t) {
                call.cancel();
                DialogAsync.getInstance(activity).dismiss();
                // Each retry calls getWallpaperCategories again, which clears the lists and shows
                // the loading dialog again.
                if (retry < 3) {
                    retry++;
                    getWallpaperCategories();
                } else {
                    // After three failed retries, the wallpapers are loaded without the category
                    // row.
                    getWallpapers();
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_tv_home:
                drawer.closeDrawers();
                isDrawerOpen = false;
                // Home closes the drawer and then finishes this activity.
                finish();
                break;

            case R.id.nav_tv_rate_app:
                // The saved rate link is used unless Utility.isNull rejects it; in that case the
                // app's own URL is used.
                String app_rate = new SharedPrefs(activity).getAppRateLink();
                if (!Utility.isNull(app_rate)) {
                    rateApp(app_rate);
                } else {
                    rateApp(appUrl);
                }
                drawer.closeDrawers();
                isDrawerOpen = false;
                break;

            case R.id.nav_tv_share_app:
                // Same choice as for rating: the saved share link first, then appUrl.
                String app_share = new SharedPrefs(activity).getAppShareLink();
                if (!Utility.isNull(app_share)) {
                    Utility.shareApp(activity, app_share);
                } else {
                    Utility.shareApp(activity, appUrl);
                }
                drawer.closeDrawers();
                isDrawerOpen = false;
                break;

            case R.id.nav_tv_privacy_policy:
                drawer.closeDrawers();
                isDrawerOpen = false;
                startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
                break;

            case R.id.nav_tv_disclaimer:
                drawer.closeDrawers();
                isDrawerOpen = false;
                startActivity(new Intent(MainActivity.this, DisclaimerActivity.class));
                break;

            case R.id.nav_tv_more_apps:
                drawer.closeDrawers();
                isDrawerOpen = false;
                startActivity(new Intent(MainActivity.this, MoreAppsActivity.class));
                break;

            case R.id.rlMenu:
            case R.id.ivMenu:
            case R.id.fab_menu:
                // isDrawerOpen is tracked by hand: it is set here and in onDrawerOpened, and
                // cleared in onDrawerClosed, so a swipe that opens the drawer sets it too.
                if (isDrawerOpen) {
                    drawer.closeDrawer(Gravity.START);
                    isDrawerOpen = false;
                } else {
                    drawer.openDrawer(Gravity.START);
                    isDrawerOpen = true;
                }
                break;

            case R.id.btnLoadAgain:
                // check network connection
                if (Utility.hasConnection(activity)) {
                    if (loadAgain < 3) {
                        loadAgain++;
                        pLoadAgain.setVisibility(View.VISIBLE);
                        bLoadAgain.setVisibility(View.GONE);
                        getWallpapers();
                    } else {
                        bLoadAgain.setEnabled(false);
                        tvError.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utility.toast(activity, activity.getString(R.string.error_internet));
                }
                break;
        }
    }

    /**
     * Opens the given link as a view intent; if nothing can handle it, it falls back to the store
     * web page built from this app's package name.
     */
    private void rateApp(String appRateLink) {
        Uri uri = Uri.parse(appRateLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // open the link in its own task without keeping it in history
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    // Open App
    public void OpenApp(String url) {
        // Any failure, such as no app for the URL, ends in a toast instead of a crash.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}

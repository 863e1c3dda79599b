/*
 * Shows the home screen: a horizontal row of categories whose taps open a link, above a
 * three-column grid of wallpapers that loads more pages as the user scrolls and holds an ad slot
 * after every fifteen wallpapers. onCreateView inflates the layout, and initControls wires the
 * views and listeners and then fetches the categories. That request's response, or its last failed
 * retry, starts the first wallpaper page, and reaching the end of the grid starts later ones. Each
 * page is appended twice: to arrayListTemp as plain wallpapers, and to arrayList with null ad
 * slots, which is what the grid shows. The page offset and the retry counter are fields shared by
 * both requests and by every scroll-triggered load.
 */
package com.mirolix.crosswallpapers.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mirolix.crosswallpapers.APIs.APIClient;
import com.mirolix.crosswallpapers.APIs.APIInterface;
import com.mirolix.crosswallpapers.R;
import com.mirolix.crosswallpapers.adapters.AdapterCategoriesHome;
import com.mirolix.crosswallpapers.adapters.AdapterWallpaper;
import com.mirolix.crosswallpapers.interfaces.InterAdListener;
import com.mirolix.crosswallpapers.interfaces.RecyclerViewClickListener;
import com.mirolix.crosswallpapers.models.WallpaperCategoriesModel;
import com.mirolix.crosswallpapers.models.WallpaperModel;
import com.mirolix.crosswallpapers.ui.WallPaperDetailsActivity;
import com.mirolix.crosswallpapers.utils.Constants;
import com.mirolix.crosswallpapers.utils.DialogAsync;
import com.mirolix.crosswallpapers.utils.EndlessRecyclerViewScrollListener;
import com.mirolix.crosswallpapers.utils.Methods;
import com.mirolix.crosswallpapers.utils.Utility;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements RecyclerViewClickListener, View.OnClickListener {

    private AdapterWallpaper adapterWallpaper;
    APIInterface apiInterface;
    Activity activity;
    private ProgressBar pLoadAgain;
    private Button bLoadAgain;
    TextView tvError;
    /**
     * Grid contents: wallpapers plus a null entry for each ad slot, handed to the adapter built in
     * setAdapter.
     */
    private ArrayList<WallpaperModel.WallpapersBean> arrayList;
    /**
     * Every wallpaper loaded so far with no ad slots; it is the list sent to the details screen
     * and the count compared with the server total.
     */
    private ArrayList<WallpaperModel.WallpapersBean> arrayListTemp;
    /**
     * Only the latest page's wallpapers, replaced on each successful response.
     */
    private ArrayList<WallpaperModel.WallpapersBean> arrayListWall;
    private ArrayList<WallpaperCategoriesModel.CategoryBean> arrayList_cat;
    private RecyclerView rv_all,rv_cat;
    private FloatingActionButton fab;
    /**
     * isScroll switches setAdapter from building the adapter to notifying it; isOver is set once a
     * page comes back empty and stops scroll-triggered loads.
     */
    private Boolean isScroll = false, isOver = false;
    private SharedPreferences preferences;
    private GridLayoutManager grid;
    private Methods methods;
    /**
     * Sent with each wallpaper request and passed to the details screen; it only rises after a
     * non-empty page, so a failed or empty load asks for the same offset again.
     */
    private int page = 0;
    /**
     * cid stays "1" and is only passed on to the details screen; aid is replaced from preferences
     * in initControls.
     */
    private String cid = "1", aid = "";
    /**
     * Number of wallpapers between two ad slots.
     */
    private int nativeAdPos = 15;
    /**
     * retry counts silent retries, is shared by both requests and is reset only by a response;
     * loadAgain counts load-again presses and is never reset, so the button works three times.
     */
    int retry = 0, loadAgain = 0;

    /**
     * Taken from each wallpaper response, but only the value present when the adapter is first
     * built is passed to it.
     */
    long diff = 0;

    private AdapterCategoriesHome adapterCategories;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        initControls(v);
        return v;
    }

    /**
     * Reads the activity without a null check, so it relies on the fragment being attached, which
     * holds during onCreateView.
     */
    void initControls(View v) {
        activity = getActivity();
        preferences = activity.getSharedPreferences("CrossWallpapers", Context.MODE_PRIVATE);
        // "def" is sent as aid when no value was saved.
        aid = preferences.getString("aid", "def");
        InterAdListener clickListener = (position, type) -> {
            // The grid position is converted through the adapter against arrayListTemp, since that
            // list, without null ad slots, is the one sent as WALLS_LIST.
            int realPos = adapterWallpaper.getRealPos(position, arrayListTemp);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(Constants.WALLS_LIST, arrayListTemp);
            bundle.putInt(Constants.POSITION, realPos);
            bundle.putInt(Constants.CURRENT_PAGE, page);
            Intent intent = new Intent(activity, WallPaperDetailsActivity.class);
            intent.putExtra(Constants.BUNDLE, bundle);
            intent.putExtra(Constants.CID, cid);
            // The shared static list is refilled with the current wallpapers right before
            // launching, as the details screen is handed the same list in the bundle.
            Constants.arrayList.clear();
            Constants.arrayList.addAll(arrayListTemp);
            startActivity(intent);
        };
        // Grid taps do not reach this listener directly; setAdapter routes them through
        // methods.showInterstitial.
        methods = new Methods(activity,clickListener);
        pLoadAgain = v.findViewById(R.id.pbLoadAgain);
        bLoadAgain = v.findViewById(R.id.btnLoadAgain);
        tvError = v.findViewById(R.id.tvError);

        bLoadAgain.setTypeface(Typeface.createFromAsset(activity.getAssets(), Constants.APP_FONT));
        tvError.setTypeface(Typeface.createFromAsset(activity.getAssets(), Constants.APP_FONT));

        bLoadAgain.setOnClickListener(this);



        grid = new GridLayoutManager(activity, 3);
        fab = v.findViewById(R.id.fab);
        rv_all = v.findViewById(R.id.rv_home_wp);
        rv_cat = v.findViewById(R.id.rv_home_cat);
        rv_cat.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_cat.setLayoutManager(layoutManager);



        arrayList_cat = new ArrayList<>();
        arrayList = new ArrayList<>();
        arrayListTemp = new ArrayList<>();




        apiInterface = APIClient.getClient().create(APIInterface.class);

        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ordinary wallpaper cells take one of the three columns; the header and any view
                // type of 1000 or more fill the whole row.
                return adapterWallpaper.getItemViewType(position) < 1000 && !adapterWallpaper.isHeader(position) ? 1 : grid.getSpanCount();
            }
        });
        rv_all.setLayoutManager(grid);

        rv_all.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isOver) {
                    // Posting, even with no delay, runs the load after this scroll callback
                    // returns instead of inside it; isScroll is set first so the reply appends to
                    // the existing adapter.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isScroll = true;
                            getWallpapers();
                        }
                    }, 0);
                } else {
                    // Once the end is reached, further scrolls only hide the header again and
                    // start no request.
                    adapterWallpaper.hideHeader();
                }
            }
        });

        rv_all.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The button appears once the first visible item is past position 6, and a tap
                // scrolls the grid back to the top.
                if (grid.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(view -> rv_all.smoothScrollToPosition(0));


        // Categories are fetched first; the wallpaper grid is started from their callback.
        getWallpaperCategories();



    }

    private void getWallpaperCategories() {
        arrayList_cat.clear();
        arrayList.clear();
        // The dialog is dismissed in both callbacks, including before a retry shows it again.
        DialogAsync.getInstance(activity).show();
        apiInterface.doGetCategories().enqueue(new Callback<WallpaperCategoriesModel>() {
            @Override
            public void onResponse(Call<WallpaperCategoriesModel> call, @NonNull Response<WallpaperCategoriesModel> response) {
                retry = 0;
                // The wallpaper request starts on any response, even one with no body, so a
                // category error never blocks the grid.
                getWallpapers();
                DialogAsync.getInstance(activity).dismiss();
                WallpaperCategoriesModel resp = response.body();
                if (resp != null) {
                    arrayList_cat = resp.getCategory();
                    adapterCategories = new AdapterCategoriesHome(activity, arrayList_cat, new RecyclerViewClickListener() {
                        @Override
                        public void onClick(int position) {
                            // A category tap passes that item's app URL to OpenApp.
                            OpenApp(adapterCategories.getAppUrl(position));
                        }
                    });
                    AnimationAdapter animationAdapter = new SlideInRightAnimationAdapter(adapterCategories);
                    animationAdapter.setFirstOnly(true);
                    animationAdapter.setDuration(500);
                    animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
                    rv_cat.setAdapter(animationAdapter);
                }
            }

            @Override
            public void onFailure(@NonNull Call<WallpaperCategoriesModel> call, @NonNull Throwable t) {
                call.cancel();
                DialogAsync.getInstance(activity).dismiss();
                // Three retries make four attempts in all; after the last, the grid loads without
                // categories. retry stays at 3 on this path, so if getWallpapers then fails it
                // goes straight to its error handling without silent retries.
                if (retry < 3) {
                    retry = retry + 1;
                    getWallpaperCategories();
                }else {
                    getWallpapers();
                }
            }
        });
    }

    private void getWallpapers() {
        // page and aid are read when the call is made, so a retry asks for the same offset.
        apiInterface.doGetWallpapers(page,aid).enqueue(new Callback<WallpaperModel>() {
            @Override
            public void onResponse(Call<WallpaperModel> call, @NonNull Response<WallpaperModel> response) {
                pLoadAgain.setVisibility(View.GONE);
                retry = 0;
                WallpaperModel resp = response.body();
                // A success reply with a null wallpaper list only hides the progress bar; no
                // button or toast is shown.
                if (resp != null && resp.isSuccess()){
                    if (resp.getWallpapers() != null) {
                        bLoadAgain.setVisibility(View.GONE);
                        // The total comes back as a string and is parsed here. A missing or
                        // non-numeric one matches no count, so the last page may end in an ad slot.
                        int tot = -1;
                        try {
                            tot = Integer.parseInt(resp.getTotalNumber());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        arrayListWall = resp.getWallpapers();
                        diff = resp.getDiff();
                        // An empty page marks the end. The catch covers a null adapterWallpaper
                        // when the very first page is empty, since the adapter is only built in
                        // setAdapter.
                        if (arrayListWall.size()==0){
                            isOver = true;
                            try {
                                adapterWallpaper.hideHeader();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            arrayListTemp.addAll(arrayListWall);
                            // A null entry marks a native ad slot every nativeAdPos wallpapers, skipped after the very last wallpaper
                            for (int i = 0; i < arrayListWall.size(); i++) {
                                arrayList.add(arrayListWall.get(i));
                                int lastAdded = arrayList.lastIndexOf(null);
                                // Starting from an empty grid, after fifteen wallpapers
                                // arrayList.size() is 15 and lastAdded is -1, so 15 - 0 divides by
                                // 15 and a null goes at index 15; the next wallpaper gives 17 - 16
                                // = 1. The count runs on across pages from the last null already
                                // in arrayList. With tot at 30 and a second page of 15,
                                // arrayListTemp already holds 30 before the loop, so the null
                                // after the 30th wallpaper is skipped.
                                if ((arrayList.size() - (lastAdded + 1)) % nativeAdPos == 0 &&
                                        !((arrayListWall.size() - 1 == i) && arrayListTemp.size() == tot)) {
                                    arrayList.add(null);
                                }
                            }
                            // page is an item offset rather than a page index, and it advances by
                            // PAGE_SIZE per successful load.
                            page += WallPaperDetailsActivity.PAGE_SIZE;
                            setAdapter();
                        }
                    }
                }else {
                    // Fragment.getString throws once the fragment is no longer attached, and the
                    // catch keeps a late reply from crashing.
                    try {
                        // At offset 0 nothing is on screen, so the user gets the load-again
                        // button; later pages only hide the header.
                        if (page==0){
                            Utility.toast(activity,getString(R.string.error_fail_loading));
                            pLoadAgain.setVisibility(View.GONE);
                            bLoadAgain.setVisibility(View.VISIBLE);
                        }else {
                            adapterWallpaper.hideHeader();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<WallpaperModel> call, @NonNull Throwable t) {
                call.cancel();
                pLoadAgain.setVisibility(View.GONE);
                // Network failures retry up to three times silently. After that they are handled
                // as a page with no body.
                if (retry < 3) {
                    retry = retry + 1;
                    getWallpapers();
                } else if (page == 0) {
                    Utility.toast(activity, activity.getString(R.string.error_fail_loading));
                    bLoadAgain.setVisibility(View.VISIBLE);
                } else {
                    adapterWallpaper.hideHeader();
                }
            }
        });
    }

    public void setAdapter() {
        // The first page builds the adapter over arrayList; later pages, with isScroll set, only
        // notify the animation wrapper already attached, so diff and the click handler stay as set
        // here.
        if (!isScroll) {
            // activity, not the fragment, gives the string: a page may arrive after the fragment left
            adapterWallpaper = new AdapterWallpaper(activity, activity.getString(R.string.portrait), arrayList, diff, new RecyclerViewClickListener() {
                @Override
                public void onClick(int position) {
                    // position is the grid position with ad slots included; the listener given to
                    // Methods in initControls converts it.
                    methods.showInterstitial(activity, position,"");
                }
            });
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapterWallpaper);
            // setFirstOnly limits the scale-in to the first time each position is shown.
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(.5f));
            rv_all.setAdapter(animationAdapter);
        } else {
            rv_all.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(int position) {

    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLoadAgain) {
            // Without a connection a press only shows a toast and is not counted.
            if (Utility.hasConnection(activity)) {
                // Three counted presses each start a load; the fourth disables the button for good
                // and shows the error text.
                if (loadAgain < 3) {
                    loadAgain = loadAgain+1;
                    pLoadAgain.setVisibility(View.VISIBLE);
                    bLoadAgain.setVisibility(View.GONE);
                    getWallpapers();
                } else {
                    bLoadAgain.setEnabled(false);
                    tvError.setVisibility(View.VISIBLE);
                }
            } else {
                Utility.toast(activity,activity.getString(R.string.error_internet));
            }
        }

    }

    public void OpenApp(String appurl) {
        // Any exception, such as startActivity finding no app for the URI, ends in a toast instead
        // of a crash.
        try {
            Uri uri = Uri.parse(appurl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Toast.makeText(activity, "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }
}

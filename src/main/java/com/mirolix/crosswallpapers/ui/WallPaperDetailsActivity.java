/*
 * Shows a swipeable pager of wallpapers handed over in an intent bundle, loading each image with
 * Picasso and asking the API for further pages when the last loaded item is reached. The share,
 * set and download taps first check the storage write permission, then go through
 * Methods.showInterstitial, whose listener callback starts a SaveTask with the current item's
 * image URL. SaveTask downloads the image into an app folder on external storage, or reuses a file
 * already there, and then shares it, hands it to SetWallpaperActivity through static fields on
 * Constants, or reports the result in a snackbar. The single arrayListWall backs the pager
 * adapter, the action handlers and the paging callback, which appends to it and then notifies the
 * adapter.
 */
package com.mirolix.crosswallpapers.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mirolix.crosswallpapers.APIs.APIClient;
import com.mirolix.crosswallpapers.APIs.APIInterface;
import com.mirolix.crosswallpapers.R;
import com.mirolix.crosswallpapers.interfaces.InterAdListener;
import com.mirolix.crosswallpapers.models.WallpaperModel;
import com.mirolix.crosswallpapers.utils.Constants;
import com.mirolix.crosswallpapers.utils.DialogAsync;
import com.mirolix.crosswallpapers.utils.Methods;
import com.mirolix.crosswallpapers.utils.NetworkLogUtility;
import com.mirolix.crosswallpapers.utils.NetworkUtility;
import com.mirolix.crosswallpapers.utils.SharedPrefs;
import com.mirolix.crosswallpapers.utils.Utility;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, so every view registered in init is handled by the one
 * onClick switch below.
 */
public class WallPaperDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    Intent intent;
    Methods methods;
    ViewPager viewpager;
    ImagePagerAdapter pagerAdapter;
    TextView tvShare, tvSetWallpaper, tvDownload;
    private SharedPreferences preferences;
    private ProgressDialog pDialog;
    File file = null;
    String saveImage;
    LinearLayout llActionBar, llBackParent, llFsParent;
    ImageView ivActionBar, ivFs;

    int AD_CODE_SET_WALLPAPER = 0;
    int AD_CODE_DOWNLOAD = 1;
    int AD_CODE_SHARE = 2;
    int AD_CODE = 0;

    RelativeLayout coordinatorLayout;
    int pos;
    ProgressDialog mProgressDialog;
    int height = 0;
    /**
     * Request code sent with the permission request in checkPer and matched again in
     * onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    /**
     * Read from preferences with "def" as the fallback and sent with every paging request.
     */
    private String aid = "";
    private String statusShareUrl = "";

    private boolean isFullScreen = false;

    /**
     * Expected number of wallpapers per page; it is also the step added to the currentPage offset
     * after each successful fetch.
     */
    public static final int PAGE_SIZE = 15;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private ArrayList<WallpaperModel.WallpapersBean> arrayListWall;
    /**
     * Offset passed to doGetWallpapers; it starts from the caller's bundle, and a value of 0 turns
     * paging off in onPageSelected.
     */
    int currentPage = 0;

    ArrayList<WallpaperModel.WallpapersBean> statusBean;

    APIInterface apiInterface;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_paper_details);

        // init looks up views by id, so it has to run after setContentView.
        init();
    }

    void init() {

        activity = this;

        SharedPrefs sharedPrefs = new SharedPrefs(activity);
        statusShareUrl = sharedPrefs.getStatusShareLink();

        // When Utility.isNull reports no stored share link, the app URL from Utility is used in
        // the share text instead.
        if (Utility.isNull(statusShareUrl)) {
            statusShareUrl = Utility.getAppUrl(activity);
        }

        preferences = activity.getSharedPreferences("CrossWallpapers", MODE_PRIVATE);
        aid = preferences.getString("aid", "def");

        // One Retrofit interface is built here and reused by every loadMoreItems call.
        apiInterface = APIClient.getClient().create(APIInterface.class);

        coordinatorLayout = findViewById(R.id.rl);

        // The listener reads the pager's current item when the callback fires, not when the button
        // was tapped; the "download" type maps to the SaveTask option "save".
        methods = new Methods(this, new InterAdListener() {
            @Override
            public void onClick(int position, String type) {

                switch (type) {
                    case "share":
                        new SaveTask("share").execute(arrayListWall.get(viewpager.getCurrentItem()).getImage());
                        break;
                    case "set":
                        new SaveTask("set").execute(arrayListWall.get(viewpager.getCurrentItem()).getImage());
                        break;
                    case "download":
                        new SaveTask("save").execute(arrayListWall.get(viewpager.getCurrentItem()).getImage());
                        break;
                }


            }
        });

        height = methods.getScreenHeight();

        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("Downloading...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);

        llActionBar = findViewById(R.id.llActionBar);
        llBackParent = findViewById(R.id.llBackParent);
        ivActionBar = findViewById(R.id.ivActionBack);
        llFsParent = findViewById(R.id.llFsParent);
        ivFs = findViewById(R.id.ivFs);

        llActionBar.setOnClickListener(this);
        llBackParent.setOnClickListener(this);
        ivActionBar.setOnClickListener(this);
        llFsParent.setOnClickListener(this);
        ivFs.setOnClickListener(this);

        tvShare = findViewById(R.id.tvShare);
        tvSetWallpaper = findViewById(R.id.tvSet);
        tvDownload = findViewById(R.id.tvDownload);

        tvShare.setOnClickListener(this);
        tvSetWallpaper.setOnClickListener(this);
        tvDownload.setOnClickListener(this);

        intent = getIntent();
        // The caller must supply this bundle with the position, page offset and list; without it
        // the next line fails with a NullPointerException.
        Bundle bundle_data = intent.getBundleExtra(Constants.BUNDLE);

        pos = bundle_data.getInt(Constants.POSITION);
        currentPage = bundle_data.getInt(Constants.CURRENT_PAGE);
        // This list becomes the shared data for the adapter and the actions, and later pages are
        // appended to it.
        arrayListWall = bundle_data.getParcelableArrayList(Constants.WALLS_LIST);

        pagerAdapter = new ImagePagerAdapter();

        viewpager = findViewById(R.id.vp_wall_details);
        viewpager.setAdapter(pagerAdapter);
        // The start position is set after the adapter, so it falls inside the adapter's count.
        viewpager.setCurrentItem(pos);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: with 15 items loaded, selecting index 14 starts a fetch if currentPage
                // is nonzero and isLastPage is false.
                int currentItem = viewpager.getCurrentItem();
                // fetch the next page once the last loaded wallpaper is shown
                if (currentPage != 0 && !isLastPage && currentItem == (arrayListWall.size() - 1)) {
                    loadMoreItems();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loadBanner();

    }

    void loadBanner() {

        // The banner uses the placement id from resources at the fixed 50dp height and is attached
        // to the llAdCont container before loading.
        adView = new AdView(activity, getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.llAdCont);
        adContainer.addView(adView);
        adView.loadAd();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDownload:
                AD_CODE = AD_CODE_DOWNLOAD;
                // While the permission is being requested, checkPer returns false, so the tapped
                // action is dropped rather than queued.
                if (checkPer()) {
                    methods.showInterstitial(activity, 0, "download");
                }
                break;
            case R.id.tvShare:
                AD_CODE = AD_CODE_SHARE;
                if (checkPer()) {
                    methods.showInterstitial(activity, 0, "share");
                }
                break;
            case R.id.tvSet:
                if (checkPer()) {
                    methods.showInterstitial(activity, 0, "set");
                }
                break;
            case R.id.llFsParent:
            case R.id.ivFs:
                // Only the image URL of the current page is passed to the full-screen viewer.
                String wallPaperURL = arrayListWall.get(viewpager.getCurrentItem()).getImage();
                Intent intent = new Intent(this, FullScreenActivity.class);
                intent.putExtra(Constants.WALLS_URL, wallPaperURL);
                startActivity(intent);
                break;
            case R.id.ivActionBack:
            case R.id.llActionBar:
                onBackPressed();
                break;
        }
    }

    /**
     * The adapter reads arrayListWall directly, so getCount grows once the paging callback appends
     * items and calls notifyDataSetChanged; the default getItemPosition keeps existing pages in
     * place.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return arrayListWall.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object is the inflated layout that instantiateItem returns, so identity
            // equality is enough.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // The layout is inflated without attaching it, because it is added to the container
            // explicitly below.
            View imageLayout = inflater.inflate(R.layout.inf_wallpaper, view, false);

            final CircularProgressBar progressBar = imageLayout.findViewById(R.id.pb_wall_details);
            final ImageView imageView = imageLayout.findViewById(R.id.my_image_view);

            // With a missing URL no load starts and the progress bar stays visible on that page.
            if (!Utility.isNull(arrayListWall.get(position).getImage())) {
                // The image is decoded at no more than 1080x1920; onlyScaleDown leaves images that
                // are already smaller at their own size.
                Picasso.with(activity)
                        .load(arrayListWall.get(position).getImage())
                        .resize(1080, 1920)
                        .onlyScaleDown()
                        .into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                // On error only the spinner is hidden, so the page stays blank.
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            }

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // The object is the layout returned by instantiateItem, so it can be removed as a
            // View.
            view.removeView((View) object);
        }
    }

    /**
     * Shows the shared blocking dialog and requests the page at the current offset; the dialog is
     * dismissed and state updated in findWallsNextFetchCallback.
     */
    private void loadMoreItems() {
        isLoading = true;
        DialogAsync.getInstance(activity).show();
        apiInterface.doGetWallpapers(currentPage, aid).enqueue(findWallsNextFetchCallback);
    }

    private Callback<WallpaperModel> findWallsNextFetchCallback = new Callback<WallpaperModel>() {
        @Override
        public void onResponse(@NonNull Call<WallpaperModel> call, @NonNull Response<WallpaperModel> response) {
            isLoading = false;
            DialogAsync.getInstance(activity).dismiss();
            // A 400 reply is treated as the end of the data; any other error returns with state
            // unchanged, so selecting the last page again retries the same offset.
            if (!response.isSuccessful()) {
                if (response.code() == 400) {
                    isLastPage = true;
                }
                return;
            }

            WallpaperModel wallsRoot = response.body();
            // An empty body or a missing list leaves the offset and list untouched.
            if (wallsRoot == null) return;

            ArrayList<WallpaperModel.WallpapersBean> rs = wallsRoot.getWallpapers();
            if (rs == null) return;
            // Example: with currentPage 15 and 15 items returned, the list grows by 15 and
            // currentPage becomes 30; with 4 items returned, isLastPage is set and no further
            // fetch happens. An empty list still advances the offset and ends paging.
            if (rs.size() > 0) arrayListWall.addAll(rs);
            pagerAdapter.notifyDataSetChanged();
            currentPage += PAGE_SIZE;
            if (rs.size() < PAGE_SIZE) isLastPage = true;
        }

        @Override
        public void onFailure(@NonNull Call<WallpaperModel> call, @NonNull Throwable t) {
            // Only the dialog is dismissed and the failure logged; the offset stays, so a later
            // selection of the last page retries.
            DialogAsync.getInstance(activity).dismiss();
            NetworkLogUtility.logFailure(call, t);
            if (!call.isCanceled()) {
                NetworkUtility.isKnownException(t);
            }
        }
    };

    /**
     * Returns true when the write permission is held or the device is below API 23, where
     * permissions are granted at install time; otherwise it starts the system request and returns
     * false.
     */
    public Boolean checkPer() {

        Boolean isGranted = true;

        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= 23) {

            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            isGranted = false;
        }

        return isGranted;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Neither outcome resumes the pending action, so after granting the user taps the button
        // again.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                break;
            }
        }
    }

    /**
     * Runs one share, set or save action for a single image URL; doInBackground returns "1" for a
     * fresh download, "2" for an existing file and "0" for any error.
     */
    public class SaveTask extends AsyncTask<String, String, String> {

        URL myFileUrl;
        String option;
        File file;

        SaveTask(String option) {
            this.option = option;
        }

        /**
         * pDialog is an activity field so onBackPressed and onDestroy can dismiss it; it is only
         * shown if the activity is not finishing.
         */
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(WallPaperDetailsActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            if (option.equals("save")) {
                pDialog.setMessage(getResources().getString(R.string.downloading_wallpaper));
            } else {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
            }
            pDialog.setIndeterminate(false);
            if (!activity.isFinishing()) {
                pDialog.show();
            }

        }

        protected String doInBackground(String... args) {
            try {

                myFileUrl = new URL(args[0]);

                String path = myFileUrl.getPath();
                // The file name is the last segment of the URL path, so a path ending in
                // /walls/abc.jpg stores the file as abc.jpg, and a query string plays no part.
                String idStr = path.substring(path.lastIndexOf('/') + 1);

                // All wallpapers go to a Wallpapers folder under a directory named after the app
                // on external storage.
                File filepath = new File(Environment.getExternalStorageDirectory()
                        + "/"
                        + getString(R.string.app_name)
                        + "/Wallpapers");

                // The result of mkdirs is ignored; if the folder cannot be made, opening the
                // output stream throws and the catch below yields "0".
                filepath.mkdirs();

                file = new File(filepath, idStr);

                // An existing file is reused as is; a copy that was cut short is deleted below, so
                // only complete copies are found here.
                if (file.exists()) {
                    return "2";
                } else {

                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();

                    FileOutputStream fos = new FileOutputStream(file);

                    byte[] buffer = new byte[4096];
                    int readCount = 0;

                    // The image is copied in 4096-byte chunks, checking for cancellation before
                    // each write; a cancelled task deletes its partial file, and AsyncTask then
                    // calls onCancelled instead of onPostExecute.
                    while ((readCount = is.read(buffer)) != -1) {
                        if (isCancelled()) {
                            is.close();
                            fos.close();
                            file.delete();
                            return null;
                        }
                        fos.write(buffer, 0, readCount);
                    }

                    fos.flush();
                    fos.close();

                    // Only freshly saved downloads are passed to the media scanner so they show up
                    // in galleries; files for share or set, and files that already existed, are
                    // not scanned.
                    if (option.equals("save")) {
                        MediaScannerConnection.scanFile(WallPaperDetailsActivity.this, new String[]{file.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                }
                        );
                    }

                    return "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // a copy cut short by an error is not kept, so the next try downloads it again
                if (file != null) {
                    file.delete();
                }
            }

            return "0";
        }

        protected void onPostExecute(String result) {
            // Called on the main thread with the doInBackground result; the dialog is dismissed
            // whatever the outcome.
            pDialog.dismiss();

            // "1" = downloaded now, "2" = file already existed
            if (result.equals("1") || result.equals("2")) {

                switch (option) {
                    case "share":

                        // The chooser receives the saved file as a stream plus a text made of the
                        // share message, the app name and statusShareUrl.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message)
                                + "\n" + getString(R.string.app_name) + " - "
                                + statusShareUrl);
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_wallpaper)));
                        break;
                    case "set":

                        // SetWallpaperActivity reads the file through these static Constants
                        // fields, so they are written before that activity is started.
                        Constants.file = file;
                        Constants.uri_setwall = Uri.fromFile(file);

                        Intent intentWallPaper = new Intent(WallPaperDetailsActivity.this, SetWallpaperActivity.class);
                        startActivity(intentWallPaper);

                        break;
                    case "save":
                        // "2" means the file was already on disk, so the "already saved" message
                        // is shown instead of the "saved" one.
                        if (result.equals("2")) {
                            methods.showSnackBar(coordinatorLayout, getResources().getString(R.string.wallpaper_already_saved));
                        } else {
                            methods.showSnackBar(coordinatorLayout, getResources().getString(R.string.wallpaper_saved));
                        }
                        break;
                }

            } else {
                // Result "0" from any exception in doInBackground ends here with a retry message.
                methods.showSnackBar(coordinatorLayout, getResources().getString(R.string.please_try_again));
            }

        }
    }

    @Override
    public void onBackPressed() {

        // The progress dialog is closed before leaving, so its window is not left attached to a
        // finishing activity.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {

        // The same dialog check runs here for exits that skip onBackPressed, and the banner AdView
        // is destroyed with the activity.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}

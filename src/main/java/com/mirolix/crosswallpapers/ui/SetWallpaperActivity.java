/*
 * Previews the image at Constants.uri_setwall. On the button tap it streams Constants.file into
 * WallpaperManager as the device wallpaper, then closes on success or toasts a retry message on
 * any failure.
 */
package com.mirolix.crosswallpapers.ui;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirolix.crosswallpapers.R;
import com.mirolix.crosswallpapers.utils.Constants;
import com.mirolix.crosswallpapers.utils.Utility;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Shows the saved wallpaper (Constants.uri_setwall) and sets Constants.file as the device
 * wallpaper when its button is tapped.
 */
public class SetWallpaperActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);

        Picasso.with(this).load(Constants.uri_setwall).into((ImageView) findViewById(R.id.ivPreview));
        findViewById(R.id.btnSetWallpaper).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // try-with-resources closes the file stream whether setStream succeeds or throws. A
        // missing file and a refused wallpaper change both end up in the catch.
        try (InputStream stream = new FileInputStream(Constants.file)) {
            WallpaperManager.getInstance(this).setStream(stream);
            Utility.toast(this, getString(R.string.wallpaper_set));
            // The screen finishes only once the wallpaper is set; on failure it stays open for
            // another tap.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Utility.toast(this, getString(R.string.please_try_again));
        }
    }
}

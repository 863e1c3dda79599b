/*
 * Shows the image at the walls_url intent extra on the whole screen, loaded by Picasso.
 */
package com.mirolix.crosswallpapers.ui;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirolix.crosswallpapers.R;
import com.mirolix.crosswallpapers.utils.Constants;
import com.squareup.picasso.Picasso;

/**
 * The wallpaper of the walls_url extra, by itself on the whole screen.
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        // The image is fitted within 1080 by 1920 pixels. onlyScaleDown leaves smaller images at
        // their own size, so only larger ones are decoded smaller.
        Picasso.with(this)
                .load(getIntent().getStringExtra(Constants.WALLS_URL))
                .resize(1080, 1920)
                .onlyScaleDown()
                .into((ImageView) findViewById(R.id.ivFullScreen));
    }
}

/*
 * Shows one string resource under a toolbar titled with another, with a back arrow that finishes
 * the screen. Subclasses pick the two resources by assigning the fields in their constructor.
 */
package com.mirolix.crosswallpapers.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mirolix.crosswallpapers.R;

/**
 * Shows a text under a toolbar whose arrow goes back; the privacy policy here, other texts in
 * subclasses.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    /**
     * These are read in onCreate, which runs after a subclass constructor, so values a subclass
     * assigns take effect.
     */
    int title = R.string.privacy_policy, text = R.string.privacy_policy_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvText)).setText(text);
    }
}

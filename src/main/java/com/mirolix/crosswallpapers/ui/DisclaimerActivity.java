/*
 * Reuses the privacy policy screen with the disclaimer title and text.
 */
package com.mirolix.crosswallpapers.ui;

import com.mirolix.crosswallpapers.R;

public class DisclaimerActivity extends PrivacyPolicyActivity {

    public DisclaimerActivity() {
        title = R.string.disclaimer;
        text = R.string.disclaimer_text;
    }
}

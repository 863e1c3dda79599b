/*
 * Holds some taps back behind a Facebook Audience Network interstitial on a fixed cadence, then
 * passes each tap to the InterAdListener once the ad is over. It also wraps screen height and
 * snackbar helpers.
 */
package com.mirolix.crosswallpapers.utils;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.mirolix.crosswallpapers.interfaces.InterAdListener;

public class Methods {

    private Activity activity;
    private InterAdListener interAdListener;

    public Methods(Activity activity, InterAdListener interAdListener) {
        this.activity = activity;
        this.interAdListener = interAdListener;
    }

    /**
     * Every tap is counted in Constants.adCount; every adShow-th tap shows an interstitial first.
     * The tap's action runs once the ad is closed or could not be had.
     */
    public void showInterstitial(Activity activity, final int position, final String type) {
        // The counter is static and shared by every screen, so the cadence runs across screens.
        // For example, if adShow were 3, taps 1 and 2 would act at once and tap 3 would load an ad
        // first.
        Constants.adCount++;
        if (Constants.adCount % Constants.adShow != 0) {
            interAdListener.onClick(position, type);
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(activity, Constants.fb_ad_inter_id);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads. The action waits for
                // onInterstitialDismissed, so it runs after the user closes the ad.
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load still runs the action, so the tap is not lost when no ad can be
                // had.
                interAdListener.onClick(position, type);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.destroy();
                interAdListener.onClick(position, type);
            }
        });
        interstitialAd.loadAd();
    }

    public int getScreenHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public void showSnackBar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }
}

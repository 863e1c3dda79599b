// Stand-in for the ad service's SDK (com.facebook.ads), which no registry here serves: no ad network is reached.
package com.facebook.ads;

import android.content.Context;

/**
 * A full-screen ad with nothing to show: loadAd reports it loaded at once and show reports it
 * closed at once, so the action behind it is never held up.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = true;
        // Called at once; the real SDK calls back after fetching.
        listener.onAdLoaded(this);
    }

    public boolean show() {
        if (!loaded) {
            listener.onError(this, new AdError("No ad loaded"));
            return false;
        }
        loaded = false;
        listener.onInterstitialDismissed(this);
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}

// Stand-in for the ad service's SDK (com.facebook.ads), which no registry here serves: no ad network is reached.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onInterstitialDismissed(Ad ad);
}

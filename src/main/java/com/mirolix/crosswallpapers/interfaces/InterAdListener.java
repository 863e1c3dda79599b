package com.mirolix.crosswallpapers.interfaces;

/**
 * Called once the interstitial step of a tap is over; type names the action that was tapped.
 */
public interface InterAdListener {
    /**
     * position and type come back as they were passed to showInterstitial.
     */
    void onClick(int position, String type);
}

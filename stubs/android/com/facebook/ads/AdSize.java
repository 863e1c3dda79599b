// Stand-in for the ad service's SDK (com.facebook.ads), which no registry here serves: no ad network is reached.
package com.facebook.ads;

/**
 * A banner's height in dp.
 */
public enum AdSize {
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}

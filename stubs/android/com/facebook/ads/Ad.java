// Stand-in for the ad service's SDK (com.facebook.ads), which no registry here serves: no ad network is reached.
package com.facebook.ads;

/**
 * An ad of the stand-in.
 */
public interface Ad {
    void loadAd();

    void destroy();
}

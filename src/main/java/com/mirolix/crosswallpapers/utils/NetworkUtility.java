package com.mirolix.crosswallpapers.utils;

import java.io.IOException;

public class NetworkUtility {

    /**
     * True for the failures of the network itself (no route, refused, timed out, cut off).
     */
    public static boolean isKnownException(Throwable t) {
        // Covers every IOException subclass, such as a timeout. Other throwables give false.
        return t instanceof IOException;
    }
}

/*
 * Four enum constants, each naming a direction of travel between two opposite screen edges.
 */
package com.mirolix.crosswallpapers.utils;

public enum Act {
    RIGHT_TO_LEFT,
    LEFT_TO_RIGHT,
    BOTTOM_TO_TOP,
    TOP_TO_BOTTOM
}

/*
 * Receives the adapter position of a tapped row.
 */
package com.mirolix.crosswallpapers.interfaces;

public interface RecyclerViewClickListener {
    void onClick(int position);
}

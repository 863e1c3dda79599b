/*
 * Gson target for one page of the wallpapers response: a success flag, the total as a string, the
 * ad spacing and the page's wallpapers. WallpapersBean is Parcelable so a list of them can go into
 * an intent bundle; it carries only the image URL.
 */
package com.mirolix.crosswallpapers.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of the wallpapers call.
 */
public class WallpaperModel {

    private boolean success;
    /**
     * A page may omit it, and Gson then leaves it null.
     */
    private String totalNumber;
    private long diff;
    private ArrayList<WallpapersBean> wallpapers;

    public boolean isSuccess() {
        return success;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public long getDiff() {
        return diff;
    }

    public ArrayList<WallpapersBean> getWallpapers() {
        return wallpapers;
    }

    public static class WallpapersBean implements Parcelable {

        private String image;

        /**
         * Reads the fields in the order writeToParcel writes them, so adding a field means
         * changing both.
         */
        protected WallpapersBean(Parcel in) {
            image = in.readString();
        }

        public static final Creator<WallpapersBean> CREATOR = new Creator<WallpapersBean>() {
            @Override
            public WallpapersBean createFromParcel(Parcel in) {
                return new WallpapersBean(in);
            }

            @Override
            public WallpapersBean[] newArray(int size) {
                return new WallpapersBean[size];
            }
        };

        public String getImage() {
            return image;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(image);
        }
    }
}

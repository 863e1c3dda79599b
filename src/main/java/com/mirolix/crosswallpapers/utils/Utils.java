/*
 * Static helpers that scale a bitmap so its longer side equals a given maximum, show a one-button
 * alert, and create folders under the external storage root. Others write and read timestamp-named
 * PNG photos and hide the soft keyboard. createPhotoFile and getPhotoFile build the same folder
 * and file name, so a bitmap saved under a timestamp is read back by passing that same timestamp.
 * None of them keep state between calls.
 */
package com.mirolix.crosswallpapers.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * The longer side becomes maxSize and the other side keeps the aspect ratio: 400x800 with
     * maxSize 200 gives 100x200, and a square becomes maxSize on both sides. Smaller images are
     * enlarged just as larger ones are shrunk.
     */
    public static Bitmap resizeImageWithMax(Bitmap src, Integer maxSize) {
        int width = src.getWidth();
        int height = src.getHeight();
        Integer newWidth = -1;
        Integer newHeight = -1;
        if (height > width) {
            newHeight = maxSize;
            Float divider = (float) width / (float) height;
            // The cast truncates: 333x1000 with maxSize 500 gives 0.333 times 500, which is 166.5,
            // so the width is 166.
            newWidth = (int) (newHeight * divider);
        } else if (width > height) {
            newWidth = maxSize;
            Float divider = (float) height / (float) width;
            newHeight = (int) (newWidth * divider);
        } else if (height == width) {
            newHeight = maxSize;
            newWidth = maxSize;
        }
        // Passing false skips bilinear filtering while scaling.
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, false);
    }

    public static void createAlert(Context context, String title, String msg, String buttonText, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(
                buttonText,
                listener);

        builder.create();
        builder.show();
    }


    /**
     * Returns the photos folder itself rather than a file inside it, creating the folder first if
     * it is missing.
     */
    public static File createImageFile() {
        String photopath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/photos/";
        File folder = new File(photopath);
        if (folder.exists() == false) {
            folder.mkdirs();
        }
        return folder;
    }

    public static boolean createPhotoFile(String timeStamp, Bitmap bitmap) {
        boolean isSuccess = false;
        // Same folder and name pattern as getPhotoFile: timestamp 123 writes
        // formphotos/photo_123.png under the external storage root.
        String photopath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/formphotos/";
        File folder = new File(photopath);
        if (folder.exists() == false) {
            folder.mkdirs();
        }
        String filePath = photopath + "photo_" + timeStamp + ".png";
        Log.d("Photo creation", filePath);
        FileOutputStream out = null;

        try {
            // A failure opening or writing the file is logged and leaves the result false, and the
            // stream is closed in finally either way.
            out = new FileOutputStream(filePath);
            // Quality is ignored for PNG, which is lossless; a failed compress reports no success.
            isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    public static Bitmap getPhotoFile(String timeStamp) {

        // The folder is created even on a read, so a missing folder simply yields no file.
        String photopath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/formphotos/";
        File folder = new File(photopath);
        if (folder.exists() == false) {
            folder.mkdirs();
        }
        String filePath = photopath + "photo_" + timeStamp + ".png";
        Log.d("Photo loading", filePath);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Default options decode the image at full size; decodeFile returns null when the file is
        // missing or cannot be decoded.
        return BitmapFactory.decodeFile(filePath,
                options);
    }


    public static void hideKeyboard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view skips the call; otherwise its window token tells the input method which
        // window's keyboard to hide.
        if (editText != null)
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}

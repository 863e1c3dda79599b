/*
 * Exercises WallPaperDetailsActivity's pager and its download, share, set and full-screen actions.
 * Each test opens the activity with the Bundle shape the home feed builds: the wallpaper list, the
 * tapped position and the next page offset. One open fetches a real first page through APIClient,
 * so positions and image URLs match what the app would show. The other open lets a test supply its
 * own list. Follow-on screens are built with Robolectric from the Intent the details screen
 * starts, and saved files are checked under CrossWallpapers/Wallpapers on external storage.
 */
package com.mirolix.crosswallpapers.ui;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.mirolix.crosswallpapers.APIs.APIClient;
import com.mirolix.crosswallpapers.APIs.APIInterface;
import com.mirolix.crosswallpapers.AppTest;
import com.mirolix.crosswallpapers.R;
import com.mirolix.crosswallpapers.models.WallpaperModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class WallPaperDetailsActivityTest extends AppTest {

    /**
     * Set by open before a test uses them. firstPage stays null when a test passes its own list.
     */
    WallPaperDetailsActivity details;
    ViewPager pager;
    ArrayList<WallpaperModel.WallpapersBean> firstPage;

    /**
     * Opens the screen as the home feed does, on the first page with the next offset 15.
     */
    void open(int position, boolean storageGranted) throws Exception {
        // Runs the call synchronously at offset 0 with "def" and keeps the returned list, so tests
        // can compare against it.
        firstPage = APIClient.getClient().create(APIInterface.class).doGetWallpapers(0, "def").execute().body().getWallpapers();
        open(firstPage, position, storageGranted);
    }

    void open(ArrayList<WallpaperModel.WallpapersBean> list, int position, boolean storageGranted) {
        Bundle bundle = new Bundle();
        // The Bundle gets its own copy of the list, apart from the caller's.
        bundle.putParcelableArrayList("walls_list", new ArrayList<>(list));
        bundle.putInt("position", position);
        // 15 is the offset of the page after the first one, which holds wallpapers 0 to 14.
        bundle.putInt("current_page", 15);
        // When false, nothing is granted, so the download path has to ask for the permission.
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        }
        details = Robolectric.buildActivity(WallPaperDetailsActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        pager = details.findViewById(R.id.vp_wall_details);
    }

    Intent nextStarted() throws InterruptedException {
        // peek leaves the Intent queued, so getNextStartedActivity can take it once one has
        // appeared.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        return shadowOf(details).getNextStartedActivity();
    }

    static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "CrossWallpapers/Wallpapers/" + name);
    }

    @Test
    public void swipingToTheLastWallpaperLoadsTheNextPage() throws Exception {
        open(13, false);
        assertEquals(13, pager.getCurrentItem());
        pager.setCurrentItem(14);
        // Showing position 14, the last of the first 15, is expected to fetch one more page,
        // taking the adapter to 30. Showing 29 then takes it to 40.
        waitFor(() -> pager.getAdapter().getCount() == 30);
        pager.setCurrentItem(29);
        waitFor(() -> pager.getAdapter().getCount() == 40);
    }

    @Test
    public void downloadAsksForStorageThenSavesOnce() throws Exception {
        open(0, false);
        details.findViewById(R.id.tvDownload).performClick();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(details).getLastRequestedPermission().requestedPermissions);
        // Without permission there is no event to wait on, so the test idles for 300 ms to let any
        // stray save happen before checking that no file exists.
        long quiet = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > quiet);
        assertFalse(saved("wall01.png").exists());

        shadowOf(details.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        details.findViewById(R.id.tvDownload).performClick();
        waitFor(() -> shows(details.getWindow().getDecorView(), "Wallpaper saved"));
        // The saved bytes must equal the source file in the data folder byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/api-data/wallpapers/wall01.png").toPath()),
                Files.readAllBytes(saved("wall01.png").toPath()));
        // A third click on the same wallpaper must report it as already saved.
        details.findViewById(R.id.tvDownload).performClick();
        waitFor(() -> shows(details.getWindow().getDecorView(), "Wallpaper already saved"));
    }

    @Test
    public void downloadCutShortKeepsNoFile() throws Exception {
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server on
        // this machine.
        try (ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            Thread serve = new Thread(() -> {
                // every answer is a chunked body that stops after its first chunk
                while (true) {
                    try (Socket socket = server.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        // Reads and drops the request lines up to the blank line before answering.
                        for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                        }
                        // 64 is the hex chunk size, meaning 100 bytes, which the next line sends.
                        // No terminating zero-length chunk follows before the socket closes, so
                        // the body ends cut short.
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n64\r\n".getBytes());
                        socket.getOutputStream().write(new byte[100]);
                    } catch (IOException e) {
                        // An IOException, such as accept failing once the try block closes the
                        // server socket, ends the thread.
                        return;
                    }
                }
            });
            // A daemon thread still blocked in accept cannot keep the JVM running.
            serve.setDaemon(true);
            serve.start();
            String url = "http://localhost:" + server.getLocalPort() + "/files/cut.png";
            // Gson builds a one-item list whose image points at the cut-short server.
            open(new ArrayList<>(List.of(new Gson().fromJson("{image:'" + url + "'}", WallpaperModel.WallpapersBean.class))), 0, true);
            details.findViewById(R.id.tvDownload).performClick();
            // The download must fail with the retry message and leave no file behind.
            waitFor(() -> shows(details.getWindow().getDecorView(), details.getString(R.string.please_try_again)));
            assertFalse(saved("cut.png").exists());
        }
    }

    @Test
    public void shareSavesThenOffersTheImageWithTheMessage() throws Exception {
        open(1, true);
        details.findViewById(R.id.tvShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream must be the file URI of the saved copy of the wallpaper at position 1.
        assertEquals(Uri.fromFile(saved("wall02.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved("wall02.png").isFile());
        // Only the start of the text is checked, so anything appended after the share message
        // passes.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(details.getString(R.string.share_message)));
    }

    @Test
    public void setSavesThenSetsTheDeviceWallpaper() throws Exception {
        open(2, true);
        details.findViewById(R.id.tvSet).performClick();
        Intent intent = nextStarted();
        assertEquals(SetWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        // The started Intent is passed straight into the new activity, so it carries the same
        // extras.
        SetWallpaperActivity set = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
        set.findViewById(R.id.btnSetWallpaper).performClick();
        // The shadow WallpaperManager records the bitmap set for the system wallpaper, which is
        // then checked for its size.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(set)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(270, wallpaper.getWidth());
        assertEquals(480, wallpaper.getHeight());
        assertEquals(set.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
    }

    @Test
    public void fullScreenShowsTheWallpaperOnScreen() throws Exception {
        open(3, false);
        details.findViewById(R.id.ivFs).performClick();
        Intent intent = nextStarted();
        // FullScreenActivity gets only the image URL, under walls_url, and not the list.
        assertEquals(firstPage.get(3).getImage(), intent.getStringExtra("walls_url"));
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        ImageView image = full.findViewById(R.id.ivFullScreen);
        waitFor(() -> image.getDrawable() != null);
    }
}

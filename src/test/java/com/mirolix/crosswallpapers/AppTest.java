package com.mirolix.crosswallpapers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.crosswallpapers.APIs.APIClient;
import com.mirolix.crosswallpapers.utils.Constants;
import com.mirolix.crosswallpapers.utils.DialogAsync;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import stubhost.ApiServer;

/**
 * Runs each test against the API stand-in serving stubs/api-data, with helpers that run the main
 * looper until the network's answers have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static ApiServer api;
    static HttpServer fakeServer;

    @BeforeClass
    public static void startApi() throws IOException {
        // Port 0 lets the system pick a free port.
        api = new ApiServer(new File("stubs/api-data"), 0);
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void pointAtApi() {
        System.setProperty(APIClient.BASE_URL_PROPERTY, api.url());
        // Static state outlives a test, so each test starts with no dialog and a zero ad count.
        DialogAsync.dialogAsync = null;
        Constants.adCount = 0;
    }

    @After
    public void stopFakeApi() {
        // Closes a FakeApi server so the next test starts without it.
        if (fakeServer != null) {
            fakeServer.stop(0);
            fakeServer = null;
        }
    }

    /**
     * Runs the main looper, and its clock, until done holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Example: a check still failing after 10000 ms fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances Robolectric's main looper clock so posted callbacks and delays run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Real sleep lets the network threads answer.
            Thread.sleep(10);
        }
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Whether a shown TextView under root says text.
     */
    public static boolean shows(View root, String text) {
        // isShown skips text that sits inside a hidden view.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A server on this machine that answers each path with the given "STATUS BODY" (404 for the
     * others), counts the requests of each path, and is what the app calls from then on.
     */
    public static class FakeApi {
        public final Map<String, Integer> hits = new ConcurrentHashMap<>();

        public FakeApi(Map<String, String> answers) throws IOException {
            // Loopback only, on a free port picked by the system.
            HttpServer server = fakeServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                hits.merge(path, 1, Integer::sum);
                // Paths without an answer get "404 ", a 404 with no body.
                String answer = answers.getOrDefault(path, "404 ");
                // Example: "200 not json" gives status 200 and the body "not json".
                byte[] body = answer.substring(4).getBytes();
                // -1 tells HttpServer there is no body.
                exchange.sendResponseHeaders(Integer.parseInt(answer.substring(0, 3)), body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            // Replaces the address set in pointAtApi. APIClient reads it per call, so calls made
            // from here on reach this server.
            System.setProperty(APIClient.BASE_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/");
        }
    }
}

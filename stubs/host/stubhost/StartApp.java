// The host's part of the start: Robolectric stands in for a phone, ApiServer for the wallpaper API.
package stubhost;

import com.mirolix.crosswallpapers.APIs.APIClient;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;
import java.net.URI;

/**
 * Starts the API stand-in on the app's default address with stubs/api-data, then runs HomeScreen,
 * which launches the app's launcher activity in Robolectric.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(new File("stubs/api-data"), URI.create(APIClient.DEFAULT_BASE_URL).getPort());
        System.out.println("API stand-in at " + server.url());
        Result result = JUnitCore.runClasses(HomeScreen.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

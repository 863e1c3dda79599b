// Stand-in for the wallpaper API server, which can't be had here: a small HTTP server on this machine.
package stubhost;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the API's three calls from a data folder: /wallpapers?page=OFFSET (every image file in
 * wallpapers/ is one wallpaper, 15 a page), /categories (categories.json) and /apps (apps.json),
 * where "{base}" stands for this server's files address; and /files/... serves the data folder's
 * files themselves.
 */
public class ApiServer {

    public static final int PAGE_SIZE = 15;

    private final File data;
    private final HttpServer server;

    public ApiServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The address that the app's "crosswallpapers.api.url" setting takes.
     */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        byte[] body;
        String type = "application/json";
        if (path.equals("/wallpapers")) {
            body = wallpapers(exchange.getRequestURI().getQuery(), base).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/categories") || path.equals("/apps")) {
            String text = new String(Files.readAllBytes(new File(data, path.substring(1) + ".json").toPath()), StandardCharsets.UTF_8);
            body = text.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(data, path.replaceFirst("^/files/", ""));
            if (!path.startsWith("/files/") || path.contains("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String wallpapers(String query, String base) {
        Matcher matcher = Pattern.compile("(^|&)page=(\\d+)").matcher(query == null ? "" : query);
        int page = matcher.find() ? Integer.parseInt(matcher.group(2)) : 0;
        String[] names = new File(data, "wallpapers").list((dir, name) -> name.matches("(?i).+\\.(png|jpe?g|webp)"));
        Arrays.sort(names);
        JsonArray wallpapers = new JsonArray();
        for (int i = page; i < Math.min(names.length, page + PAGE_SIZE); i++) {
            JsonObject wallpaper = new JsonObject();
            wallpaper.addProperty("image", base + "wallpapers/" + names[i]);
            wallpapers.add(wallpaper);
        }
        JsonObject root = new JsonObject();
        root.addProperty("success", true);
        root.addProperty("totalNumber", String.valueOf(names.length));
        root.add("wallpapers", wallpapers);
        return root.toString();
    }
}

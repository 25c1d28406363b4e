/*
 * Stand-in for the app's two wallpaper servers (index 0 under /s0/, index 1 under /s1/) and its
 * promo server (/promo/), on this machine. It is not the real service: it answers the requests
 * the app makes from its own data folder (catalog.tsv, settings.json, apps.json) and draws every
 * picture on the fly as a small solid-colour PNG, a colour per name.
 *
 * Run alone: java stubs/server/WallServer.java [port] [data folder]
 * (port 8931, the one res/values/strings.xml names, and stubs/server/data by default).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Answers every request from a catalog held in memory, read once from catalog.tsv, and through
 * handle's routing. Methods that read or change the votes lock on this object, so an increment in
 * addStar never interleaves with a listing.
 */
public class WallServer {

    public static final int DEFAULT_PORT = 8931;

    /** One catalog row: the fields of the app's ObjWallP. */
    static class Entry {
        /**
         * restricts is compared against the levelSketchy..levelSfw range in stars.
         */
        int id;
        String name, title, category;
        int votes, restricts;
    }

    final Path data;
    final List<Entry> catalog = new ArrayList<>();

    WallServer(Path data) throws IOException {
        this.data = data;
        // Columns are tab-separated: id, name, title, category, votes, restricts. Blank lines and
        // lines starting with # are skipped, rows keep file order, and a short or non-numeric row
        // throws, so the server does not start.
        for (String line : Files.readAllLines(data.resolve("catalog.tsv"))) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            Entry e = new Entry();
            e.id = Integer.parseInt(f[0]);
            e.name = f[1];
            e.title = f[2];
            e.category = f[3];
            e.votes = Integer.parseInt(f[4]);
            e.restricts = Integer.parseInt(f[5]);
            catalog.add(e);
        }
    }

    /** Starts serving on localhost:port; stop it with stop(0). */
    public static HttpServer start(int port, Path data) throws IOException {
        WallServer handler = new WallServer(data);
        // The server binds to localhost only, and a backlog of 0 asks for the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // A single context for "/" sends every path to handle, which does the routing itself.
        server.createContext("/", handler::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, data);
        System.out.println("stand-in server on http://localhost:" + port + "/ (s0, s1, promo) from " + data);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            // With a limit of 3, "/s0/tiny/a.jpg" gives "", "s0", "tiny/a.jpg", so rest keeps its
            // slashes. "/s0" gives only two parts and falls to the 404.
            String[] parts = path.split("/", 3);
            String rest = parts.length > 2 ? parts[2] : "";
            if (parts.length < 3 || !(parts[1].equals("s0") || parts[1].equals("s1") || parts[1].equals("promo"))) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (rest.startsWith("tiny/")) {
                // The picture's colour comes from the text after the prefix, for example "a.jpg".
                // Sizes are 90x120 for tiny, 600x400 for big and 48x48 for icon, under any of the
                // three prefixes.
                send(ex, 200, "image/png", picture(rest.substring(5), 90, 120));
            } else if (rest.startsWith("big/")) {
                send(ex, 200, "image/png", picture(rest.substring(4), 600, 400));
            } else if (rest.startsWith("icon/")) {
                send(ex, 200, "image/png", picture(rest.substring(5), 48, 48));
            } else if (parts[1].equals("promo") && rest.equals("apps.json")) {
                send(ex, 200, "application/json", Files.readAllBytes(data.resolve("apps.json")));
            } else if (rest.equals("settings/settings.json")) {
                send(ex, 200, "application/json", Files.readAllBytes(data.resolve("settings.json")));
            } else if (rest.equals("settings/get_newest.php")) {
                json(ex, "{\"ok\":1,\"objWallPList\":[" + newest(q) + "]}");
            } else if (rest.equals("settings/synchro_star.php")) {
                json(ex, "{\"ok\":\"1\",\"eleWallPP\":[" + stars(q) + "]}");
            } else if (rest.equals("settings/add_star.php")) {
                // A missing name parameter reaches addStar as null, matches no entry and answers
                // ok 0.
                json(ex, "{\"ok\":" + addStar(q.get("name")) + "}");
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            // A missing or non-numeric parameter makes Integer.parseInt throw
            // NumberFormatException, and the client gets a 400 with the exception text. An
            // IOException from reading a data file is not caught here.
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The entries whose _id is above newestID, oldest first, at most getSize. */
    synchronized String newest(Map<String, String> q) {
        // Example: with ids 1 to 5, newestID=2 and getSize=2, the answer holds ids 3 and 4 in
        // ascending order.
        int newestId = Integer.parseInt(q.get("newestID"));
        return catalog.stream().filter(e -> e.id > newestId)
                .sorted(Comparator.comparingInt(e -> e.id))
                .limit(Integer.parseInt(q.get("getSize")))
                .map(e -> "{\"_id\":" + e.id + ",\"file\":" + quote(e.name) + ",\"title\":" + quote(e.title)
                        + ",\"category\":" + quote(e.category) + ",\"votes\":" + e.votes
                        + ",\"restricts\":" + e.restricts + "}")
                .collect(Collectors.joining(","));
    }

    /** The ratings of one window of the catalog, in the order the app's list shows it. */
    synchronized String stars(Map<String, String> q) {
        // An entry is listed only if restricts lies between levelSketchy and levelSfw inclusive,
        // its id is at most newestID, and its category matches unless the category is All.
        int sketchy = Integer.parseInt(q.get("levelSketchy"));
        int sfw = Integer.parseInt(q.get("levelSfw"));
        int newestId = Integer.parseInt(q.get("newestID"));
        String category = q.getOrDefault("category", "All");
        // Any sortBy other than star orders by id. Both orders are reversed, so the highest votes
        // or the newest id comes first. The stream sort is stable, so equal votes keep catalog
        // order.
        Comparator<Entry> order = "star".equals(q.get("sortBy"))
                ? Comparator.comparingInt((Entry e) -> e.votes) : Comparator.comparingInt((Entry e) -> e.id);
        return catalog.stream()
                .filter(e -> e.restricts >= sketchy && e.restricts <= sfw && e.id <= newestId)
                .filter(e -> category.equals("All") || category.equals(e.category))
                .sorted(order.reversed())
                .skip(Integer.parseInt(q.get("beginIndex")))
                .limit(Integer.parseInt(q.get("getSize")))
                .map(e -> "{\"name\":" + quote(e.name) + ",\"ratings\":" + e.votes + "}")
                .collect(Collectors.joining(","));
    }

    /**
     * Only the first entry with that name is changed. The vote lives in memory only and is lost
     * when the server stops.
     */
    synchronized int addStar(String name) {
        for (Entry e : catalog) {
            if (e.name.equals(name)) {
                e.votes++;
                return 1;
            }
        }
        return 0;
    }

    /** A PNG of one colour, taken from the name. */
    static byte[] picture(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The name's hash is multiplied by the constant, and the top 24 bits, divided by 2^24,
        // give a hue in [0,1) at fixed saturation and brightness. String.hashCode is defined by
        // the language, so a name always gets the same colour.
        int rgb = Color.HSBtoRGB(((name.hashCode() * 0x9E3779B9) >>> 8) / (float) (1 << 24), 0.6f, 0.85f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        // A pair without '=' or with an empty key is dropped, and a repeated key keeps its last
        // value. Only the value is URL-decoded, so "+" in a value becomes a space.
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static String quote(String s) {
        // Only backslashes and double quotes are escaped; control characters pass through as they
        // are.
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A body of length 0 makes HttpServer use chunked encoding. That happens only when
        // apps.json or settings.json is an empty file.
        ex.sendResponseHeaders(status, body.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

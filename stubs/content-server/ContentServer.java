/*
 * Stand-in for the app's content service (not the real service).
 * The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort), so request lines arrive
 * in absolute form. It answers POST /api/public/<package>/<Category> with DATA_DIR/<Category>.json
 * (leaving out the entries whose id the request already lists) and serves image files from
 * DATA_DIR/files/.
 * Run: java stubs/content-server/ContentServer.java PORT DATA_DIR
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

    private static final List<String> CATEGORIES = List.of(
            "AppData", "Suit", "Frames", "Paint", "Overlay", "PhotoBorder", "BGBorder", "NormalSticker");
    private static final List<String> FILE_HOSTS = List.of(
            "stickers.example", "promo-assets.example", "apps.vendor.example");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+");
    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*(-?\\d+)");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("content stand-in on port " + server.getAddress().getPort());
    }

    /** Starts the stand-in on the given port (0 = any free port) serving dataDir. */
    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String[] parts = path.split("/");
        if ("POST".equals(exchange.getRequestMethod()) && parts.length == 5
                && "api".equals(parts[1]) && "public".equals(parts[2]) && CATEGORIES.contains(parts[4])) {
            File file = new File(dataDir, parts[4] + ".json");
            if (!file.isFile()) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String json = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            Set<String> ids = requestIds(body);
            for (String key : new String[] {"items", "photoBorders", "bgBorders"}) {
                json = dropKnown(json, key, ids);
            }
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            return;
        }
        File base = new File(dataDir, "files");
        String rel = null;
        if (host.equals("content.example") && path.startsWith("/files/")) {
            rel = path.substring("/files/".length());
        } else if (FILE_HOSTS.contains(host)) {
            base = new File(base, host.substring(0, host.length() - ".example".length()));
            rel = path.substring(1);
        }
        if ("GET".equals(exchange.getRequestMethod()) && rel != null && !rel.contains("..")) {
            File file = new File(base, rel);
            if (file.isFile()) {
                String type = file.getName().endsWith(".html") ? "text/html" : "image/png";
                send(exchange, 200, type, Files.readAllBytes(file.toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    /** The numbers in the request's "ids" array. */
    private static Set<String> requestIds(String body) {
        Set<String> ids = new HashSet<>();
        int at = body.indexOf("\"ids\"");
        if (at >= 0 && body.indexOf('[', at) >= 0) {
            int open = body.indexOf('[', at);
            int close = body.indexOf(']', open);
            Matcher m = NUMBER.matcher(body.substring(open + 1, close < 0 ? body.length() : close));
            while (m.find()) {
                ids.add(m.group());
            }
        }
        return ids;
    }

    /** Removes from the array under key the flat objects whose "id" is in ids. */
    private static String dropKnown(String json, String key, Set<String> ids) {
        int at = json.indexOf("\"" + key + "\"");
        if (at < 0 || ids.isEmpty()) {
            return json;
        }
        int open = json.indexOf('[', at);
        int close = open;
        for (int depth = 0; close < json.length(); close++) {
            char c = json.charAt(close);
            depth += c == '[' ? 1 : c == ']' ? -1 : 0;
            if (depth == 0) {
                break;
            }
        }
        StringBuilder kept = new StringBuilder();
        int i = open + 1;
        while (true) {
            int start = json.indexOf('{', i);
            if (start < 0 || start > close) {
                break;
            }
            int end = json.indexOf('}', start);
            String entry = json.substring(start, end + 1);
            Matcher m = ID.matcher(entry);
            if (!(m.find() && ids.contains(m.group(1)))) {
                kept.append(kept.length() == 0 ? "\n    " : ",\n    ").append(entry);
            }
            i = end + 1;
        }
        return json.substring(0, open + 1) + kept + (kept.length() == 0 ? "" : "\n  ") + json.substring(close);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}

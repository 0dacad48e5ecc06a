// Stand-in IPTV server for local runs and tests: a small Xtream player API (player_api.php) over
// plain http on 127.0.0.1, built on the JDK's com.sun.net.httpserver. It answers
// get_live_categories, get_live_streams (by category_id) and get_short_epg (by stream_id and limit)
// from a plain text data file, serves each channel's stream file at /live/USER/PASS/STREAM_ID.ts,
// and refuses a wrong username or password with HTTP 401.
// Start: java stubs/xtream/XtreamServer.java PORT DATAFILE
//
// Data file, one record a line, fields split by '|', '#' starts a comment:
//   account|USER|PASS
//   category|ID|NAME
//   channel|STREAM_ID|CATEGORY_ID|NAME|ICON_URL|STREAM_FILE  (STREAM_FILE optional, relative to the
//                                                          data file; sent as video/mp2t)
//   epg|STREAM_ID|START|END|TITLE|DESCRIPTION        (times as yyyy-MM-dd HH:mm:ss)
package xtream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XtreamServer {

    private final List<String[]> records = new ArrayList<>();
    private final Path dir;

    private XtreamServer(Path data) throws IOException {
        dir = data.toAbsolutePath().getParent();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            records.add(line.split("\\|", -1));
        }
    }

    /** Starts serving the data file on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(int port, Path data) throws IOException {
        XtreamServer api = new XtreamServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/player_api.php", api::handle);
        server.createContext("/live/", api::stream);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/xtream/XtreamServer.java PORT DATAFILE");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Xtream stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (!hasAccount(q.get("username"), q.get("password"))) {
            send(ex, 401, "{\"user_info\":{\"auth\":0}}");
            return;
        }
        String action = String.valueOf(q.get("action"));
        switch (action) {
            case "get_live_categories":
                send(ex, 200, categories());
                break;
            case "get_live_streams":
                send(ex, 200, channels(q.get("category_id")));
                break;
            case "get_short_epg":
                send(ex, 200, epg(q.get("stream_id"), q.get("limit")));
                break;
            default:
                send(ex, 400, "{\"error\":\"unknown action\"}");
        }
    }

    private void stream(HttpExchange ex) throws IOException {
        // /live/USER/PASS/STREAM_ID.ts
        String[] p = ex.getRequestURI().getPath().split("/", -1);
        if (p.length != 5 || !hasAccount(p[2], p[3])) {
            send(ex, 401, "{\"user_info\":{\"auth\":0}}");
            return;
        }
        String id = p[4].endsWith(".ts") ? p[4].substring(0, p[4].length() - 3) : p[4];
        for (String[] r : records) {
            if (!r[0].equals("channel") || !r[1].equals(id) || r.length < 6 || r[5].isEmpty()) continue;
            // Each request gets the whole stream file in one response with its length set, so a
            // player sees a clip that ends after its last byte, unlike a live channel on a real
            // server, which keeps sending.
            send(ex, 200, "video/mp2t", Files.readAllBytes(dir.resolve(r[5])));
            return;
        }
        send(ex, 404, "{\"error\":\"no stream\"}");
    }

    private boolean hasAccount(String user, String pass) {
        for (String[] r : records) {
            if (r[0].equals("account") && r[1].equals(user) && r[2].equals(pass)) return true;
        }
        return false;
    }

    private String categories() {
        StringBuilder sb = new StringBuilder("[");
        for (String[] r : records) {
            if (!r[0].equals("category")) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"category_id\":").append(quote(r[1]))
              .append(",\"category_name\":").append(quote(r[2]))
              .append(",\"parent_id\":0}");
        }
        return sb.append(']').toString();
    }

    private String channels(String categoryId) {
        StringBuilder sb = new StringBuilder("[");
        int num = 0;
        for (String[] r : records) {
            if (!r[0].equals("channel") || (categoryId != null && !r[2].equals(categoryId))) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"num\":").append(++num)
              .append(",\"name\":").append(quote(r[3]))
              .append(",\"stream_type\":\"live\",\"stream_id\":").append(Integer.parseInt(r[1]))
              .append(",\"stream_icon\":").append(quote(r.length > 4 ? r[4] : ""))
              .append(",\"category_id\":").append(quote(r[2])).append('}');
        }
        return sb.append(']').toString();
    }

    private String epg(String streamId, String limit) {
        int max = limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit);
        StringBuilder sb = new StringBuilder("{\"epg_listings\":[");
        int n = 0;
        for (String[] r : records) {
            if (!r[0].equals("epg") || !r[1].equals(streamId) || n >= max) continue;
            if (n++ > 0) sb.append(',');
            sb.append("{\"id\":").append(quote(String.valueOf(n)))
              .append(",\"channel_id\":").append(quote(r[1]))
              .append(",\"start\":").append(quote(r[2]))
              .append(",\"end\":").append(quote(r[3]))
              .append(",\"title\":").append(quote(base64(r[4])))
              .append(",\"description\":").append(quote(base64(r.length > 5 ? r[5] : "")))
              .append('}');
        }
        return sb.append("]}").toString();
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                  URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}

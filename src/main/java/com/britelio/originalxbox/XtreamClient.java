/*
 * Fetches live categories, the channels of one category, or a short programme guide from an Xtream
 * player API server, and turns the JSON reply into a list. Each public method supplies an action
 * string and a parser to request, which builds the URL and queues the work on one shared
 * background thread. There, get downloads the body and the parser reads it. A fetch or parse
 * failure goes to onError, and otherwise the list goes to onSuccess, both called on that
 * background thread.
 */
package com.britelio.originalxbox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to an IPTV server's Xtream player API: GET {dns}/player_api.php with the account and an
 * action. Requests run one after another on a background thread, and each callback is called on
 * that thread; the caller posts results to its UI itself.
 */
public final class XtreamClient {

    /**
     * Both methods run on the xtream thread, so an implementation that touches views must post to
     * the UI thread itself.
     */
    public interface Callback<T> {
        void onSuccess(List<T> list);
        void onError(String msg);
    }

    public interface CategoriesCallback extends Callback<LiveModels.LiveCategory> {}

    public interface ChannelsCallback extends Callback<LiveModels.LiveChannel> {}

    public interface EpgCallback extends Callback<LiveModels.EpgProgram> {}

    /**
     * A JSONException thrown here becomes the fixed message "Bad response" rather than the
     * parser's own text.
     */
    private interface Parser<T> {
        List<T> parse(String body) throws JSONException;
    }

    /**
     * One thread means requests run strictly in submission order, so a slow server delays every
     * queued request. Daemon status keeps the thread from holding the process open.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "xtream");
        t.setDaemon(true);
        return t;
    });

    private XtreamClient() {}

    public static void getLiveCategories(String dns, String user, String pass, CategoriesCallback cb) {
        request(dns, user, pass, "get_live_categories", body -> {
            JSONArray arr = new JSONArray(body);
            List<LiveModels.LiveCategory> out = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // A missing category_id becomes -1, and a missing name becomes the empty string.
                out.add(new LiveModels.LiveCategory(o.optInt("category_id", -1), o.optString("category_name")));
            }
            return out;
        }, cb);
    }

    public static void getLiveStreams(String dns, String user, String pass, int categoryId, ChannelsCallback cb) {
        // The action is appended to the URL unencoded, so extra parameters ride inside it.
        // Encoding a number changes nothing, for example -1 stays "-1".
        request(dns, user, pass, "get_live_streams&category_id=" + enc(String.valueOf(categoryId)), body -> {
            JSONArray arr = new JSONArray(body);
            List<LiveModels.LiveChannel> out = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                out.add(new LiveModels.LiveChannel(o.optInt("stream_id", -1), o.optString("name"), o.optString("stream_icon")));
            }
            return out;
        }, cb);
    }

    public static void getShortEpg(String dns, String user, String pass, int streamId, int limit, EpgCallback cb) {
        String action = "get_short_epg&stream_id=" + enc(String.valueOf(streamId)) + "&limit=" + enc(String.valueOf(limit));
        request(dns, user, pass, action, body -> {
            // A reply without an epg_listings array gives an empty list through the null check
            // below. A body that is not a JSON object throws and is reported as "Bad response".
            JSONArray arr = new JSONObject(body).optJSONArray("epg_listings");
            List<LiveModels.EpgProgram> out = new ArrayList<>();
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // Title and description stay as sent (base64); the adapters' TextFix decodes them.
                out.add(new LiveModels.EpgProgram(o.optString("title"), o.optString("start"),
                        o.optString("end"), o.optString("description")));
            }
            return out;
        }, cb);
    }

    private static <T> void request(String dns, String user, String pass, String action, Parser<T> parser, Callback<T> cb) {
        // The URL is built on the calling thread, but opened only on the worker. A dns without a
        // scheme makes new URL throw there, and that error reaches onError.
        String url = dns + "/player_api.php?username=" + enc(user) + "&password=" + enc(pass) + "&action=" + action;
        IO.execute(() -> {
            List<T> list;
            try {
                list = parser.parse(get(url));
            } catch (JSONException e) {
                cb.onError("Bad response");
                return;
            } catch (Exception e) {
                // Network errors report their own message, for example "HTTP 404" from get. The
                // class name is used when the message is null.
                cb.onError(e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
                return;
            }
            cb.onSuccess(list);
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A connection that does not open within 10 s, or a read that stalls for 15 s, throws and
        // ends in onError.
        c.setConnectTimeout(10000);
        c.setReadTimeout(15000);
        try {
            int code = c.getResponseCode();
            // A status outside 200–299 fails before the body is read. For example, a 500 becomes
            // "HTTP 500".
            if (code < 200 || code > 299) throw new IOException("HTTP " + code);
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                // The loop ends when read returns -1 at end of stream. A zero-length read cannot
                // occur with this non-empty buffer.
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Disconnecting in finally releases the connection on both success and failure.
            c.disconnect();
        }
    }

    /**
     * Java platforms must support UTF-8, so the IllegalStateException branch is not expected to
     * run. Spaces encode as "+".
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Robolectric tests of XtreamClient.getLiveCategories, whose callback result is turned into a
 * string. Success gives "ID=NAME;" per category, and failure gives "error: " plus the message. The
 * tests cover URL encoding of the account, a 401 reply, a body that is not category JSON, and a
 * server that has stopped.
 */
package com.britelio.originalxbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import xtream.XtreamServer;

/** The Xtream client's request and error rules that Live TV rests on. */
@RunWith(RobolectricTestRunner.class)
public class XtreamClientTest {

    /**
     * The callback is asynchronous, so a CompletableFuture carries its result back; after 20 s get
     * throws and the test fails.
     */
    private static String categories(String dns, String user, String pass) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        XtreamClient.getLiveCategories(dns, user, pass, new XtreamClient.CategoriesCallback() {
            @Override public void onSuccess(List<LiveModels.LiveCategory> list) {
                StringBuilder sb = new StringBuilder();
                for (LiveModels.LiveCategory c : list) sb.append(c.categoryId).append('=').append(c.name).append(';');
                result.complete(sb.toString());
            }

            @Override public void onError(String msg) {
                result.complete("error: " + msg);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void accountIsUrlEncodedAndIdsParsedFromStrings() throws Exception {
        Path data = Files.createTempFile("xtream", ".txt");
        // The space, &, @, = and + in the account would split or change the query unless encoded,
        // since the server splits on & and decodes + as a space.
        Files.write(data, "account|us er&x|p@ss=1+2\ncategory|5|Kids\n".getBytes(StandardCharsets.UTF_8));
        HttpServer server = XtreamServer.start(0, data);
        try {
            String dns = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("5=Kids;", categories(dns, "us er&x", "p@ss=1+2"));
            // A user that does not match gives 401, reported as "HTTP 401".
            assertEquals("error: HTTP 401", categories(dns, "us er", "p@ss=1+2"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unparsableBodyAndNoServerAreErrors() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] b = "<html>panel</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        String dns = "http://127.0.0.1:" + server.getAddress().getPort();
        // A 200 reply whose body is HTML is reported as "Bad response".
        assertEquals("error: Bad response", categories(dns, "u", "p"));
        server.stop(0);
        // With the server stopped the connection fails, and only the error prefix is checked.
        assertTrue(categories(dns, "u", "p").startsWith("error: "));
    }
}

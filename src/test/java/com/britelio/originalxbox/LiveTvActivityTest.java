/*
 * Robolectric tests that drive LiveTvActivity against a local XtreamServer reading
 * stubs/xtream/sample.txt, with a new server on a free port for each test. Every test first stores
 * an account in the fcd_account preferences and then builds the activity, because the activity
 * reads the account during setup. Network replies arrive off the main thread, so tests poll with
 * waitFor, which sleeps in real time. They then call idle, which only advances the main looper's
 * clock, so that rows are laid out before they are read through their view holders.
 */
package com.britelio.originalxbox;

import static com.britelio.originalxbox.TestKeys.idle;
import static com.britelio.originalxbox.TestKeys.press;
import static com.britelio.originalxbox.TestKeys.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import xtream.XtreamServer;

/** Jobs 7, 8 and 9: Live TV against the IPTV stand-in, serving stubs/xtream/sample.txt. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvActivityTest {

    /**
     * Created anew by startServer before each test and stopped after it; start and the play URL
     * checks read its actual port from it.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the data path is resolved against the working
        // directory of the test run.
        server = XtreamServer.start(0, Paths.get("stubs/xtream/sample.txt"));
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    private LiveTvActivity start(String pass) {
        RuntimeEnvironment.getApplication().getSharedPreferences("fcd_account", Context.MODE_PRIVATE).edit()
                .putString("dns", "127.0.0.1:" + server.getAddress().getPort() + "/")
                .putString("user", "demo")
                .putString("pass", pass)
                .commit();
        // setup takes the activity through create, start and resume, so loading begins here.
        return Robolectric.buildActivity(LiveTvActivity.class).setup().get();
    }

    private static RecyclerView list(LiveTvActivity a, int id) {
        return a.findViewById(id);
    }

    private static TextView row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out yet,
        // and the call then throws, so callers idle the looper first. Each row's itemView is
        // expected to be a TextView.
        return (TextView) rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean bold(TextView tv) {
        // A null typeface is the default one and counts as not bold; bold marks the selected row
        // in these tests.
        return tv.getTypeface() != null && (tv.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    private static String text(LiveTvActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String playing(LiveTvActivity a) {
        Player player = ((PlayerView) a.findViewById(R.id.playerView)).getPlayer();
        // Fails the test if playback was not asked to start, so a paused player is not taken for a
        // playing one.
        assertTrue(player.getPlayWhenReady());
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** Starts with the sample account and waits for the lists to load. */
    private LiveTvActivity loaded() {
        LiveTvActivity a = start("secret");
        RecyclerView cats = list(a, R.id.rvCats);
        RecyclerView chans = list(a, R.id.rvChannels);
        // The sample data gives two categories, and the first of them holds three channels, which
        // are listed without any click.
        waitFor(() -> cats.getAdapter().getItemCount() == 2 && chans.getAdapter().getItemCount() == 3);
        // Lets the RecyclerViews lay out their rows so row() finds view holders.
        idle(200);
        return a;
    }

    @Test
    public void listsCategoriesAndTheirChannels() {
        LiveTvActivity a = loaded();
        RecyclerView cats = list(a, R.id.rvCats);
        RecyclerView chans = list(a, R.id.rvChannels);
        assertEquals("News", row(cats, 0).getText().toString());
        // The first category and the first channel are bold, so both start selected.
        assertTrue(bold(row(cats, 0)));
        assertFalse(bold(row(cats, 1)));
        assertEquals("First News", row(chans, 0).getText().toString());
        assertTrue(bold(row(chans, 0)));

        // Choosing the second category reloads the channel list, which then holds a single
        // channel.
        row(cats, 1).performClick();
        waitFor(() -> chans.getAdapter().getItemCount() == 1);
        idle(200);
        assertEquals("Sports Live", row(chans, 0).getText().toString());
        assertTrue(bold(row(cats, 1)));
    }

    @Test
    public void wrongPasswordAndMissingAccountAreReported() {
        start("wrong");
        // The wrong password makes the server answer 401, which the activity is expected to show
        // as this toast; the wait covers the network round trip.
        waitFor(() -> "Categories error: HTTP 401".equals(ShadowToast.getTextOfLatestToast()));

        RuntimeEnvironment.getApplication().getSharedPreferences("fcd_account", Context.MODE_PRIVATE)
                .edit().clear().commit();
        // With no account stored, the toast is expected during setup itself, so no wait is needed.
        Robolectric.buildActivity(LiveTvActivity.class).setup();
        assertEquals("Set Account first (DNS/User/Pass).", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clickPlaysChannelAndLoadsGuide() {
        LiveTvActivity a = loaded();
        RecyclerView epg = list(a, R.id.rvEpg);
        int port = server.getAddress().getPort();

        // The stream URL is expected as /live/USER/PASS/STREAM_ID.ts under the account's dns.
        row(list(a, R.id.rvChannels), 0).performClick();
        assertEquals("http://127.0.0.1:" + port + "/live/demo/secret/101.ts", playing(a));
        Player player = ((PlayerView) a.findViewById(R.id.playerView)).getPlayer();
        // Tracks appear only once the player has read the stream file the server sends for this
        // channel, so this shows the stream is playable.
        waitFor(() -> !player.getCurrentTracks().isEmpty());
        assertNull(player.getPlayerError());
        // The guide holds four listings; each row joins the title and the AM/PM time range, and
        // the on-screen display shows the first listing.
        waitFor(() -> epg.getAdapter().getItemCount() == 4);
        idle(100);
        assertEquals("Morning News   •   10:00 AM - 11:00 AM", row(epg, 0).getText().toString());
        assertEquals("Morning News", text(a, R.id.osdTitle));
        assertEquals("10:00 AM - 11:00 AM", text(a, R.id.osdTime));
    }

    @Test
    public void playerErrorRetriesUpToThreeTimes() throws Exception {
        AtomicInteger plays = new AtomicInteger();
        // An error within 2 s of a play, by the wall clock, is ignored: this stream fails later,
        // and is one the player can't read, so the player doesn't retry it on its own.
        server.removeContext("/live/");
        server.createContext("/live/", ex -> {
            plays.incrementAndGet();
            try { Thread.sleep(2_100); } catch (InterruptedException ignored) {}
            byte[] junk = "not a stream".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, junk.length);
            ex.getResponseBody().write(junk);
            ex.close();
        });
        LiveTvActivity a = loaded();
        row(list(a, R.id.rvChannels), 0).performClick();
        // The handler sleeps in real time, so the test waits 12 s of wall clock while idle
        // advances the looper and lets retry delays pass. Four requests at 2.1 s each take about
        // 8.4 s. That leaves 3.6 s, more than the 2.1 s a fifth request needs, so a fourth retry
        // would be counted and fail the check.
        long end = System.currentTimeMillis() + 12_000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle(500);
        }
        // The first play and three retries.
        assertEquals(4, plays.get());
    }

    @Test
    public void keysZapShowOsdAndLeave() {
        LiveTvActivity a = loaded();
        View menu = a.findViewById(R.id.liveMenuRoot);
        View osd = a.findViewById(R.id.liveOsdRoot);
        RecyclerView chans = list(a, R.id.rvChannels);

        // The first click starts playback of the first channel.
        row(chans, 0).performClick();
        idle(100);
        // A click on the playing channel hides the menu.
        row(chans, 0).performClick();
        // Gives the menu 400 ms of looper time before its visibility is read.
        idle(400);
        assertEquals(View.GONE, menu.getVisibility());

        // With the menu hidden, DPAD_DOWN zaps to the next channel and shows the OSD.
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(playing(a).endsWith("/102.ts"));
        assertEquals(View.VISIBLE, osd.getVisibility());
        // Two more presses reach 103, the last channel, and then wrap to 101; Up from 101 wraps
        // back to 103.
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(playing(a).endsWith("/101.ts"));
        press(a, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(playing(a).endsWith("/103.ts"));

        // After 4 s without keys the OSD is expected to be hidden; DPAD_CENTER brings it back.
        idle(4000);
        assertEquals(View.GONE, osd.getVisibility());
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, osd.getVisibility());

        // The first Back reopens the menu without finishing. A second Back, with the menu open,
        // finishes the activity, which is checked after 400 ms of looper time.
        press(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertFalse(a.isFinishing());
        press(a, KeyEvent.KEYCODE_BACK);
        idle(400);
        assertTrue(a.isFinishing());
    }
}

/*
 * Robolectric tests of four custom views and a static player helper, each hosted in a plain
 * Activity. Key presses go straight to the view through TestKeys.press, and launches are read back
 * as the host's next started intent. Drawing is checked by rendering into a RecordingCanvas, which
 * draws nothing and only logs rotations, ovals and label positions. Two renders can then be
 * compared to see whether a view moved between frames.
 */
package com.britelio.originalxbox;

import static com.britelio.originalxbox.TestKeys.idle;
import static com.britelio.originalxbox.TestKeys.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Jobs 10 to 13: the apps grid view, the apps menu view, the spinning grid and the shared background player. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own host activity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private String launched() {
        Intent i = shadowOf(host).getNextStartedActivity();
        // The launched app is the intent's explicit package, or else its component's package; with
        // no started intent this throws.
        return i.getPackage() != null ? i.getPackage() : i.getComponent().getPackageName();
    }

    @Test
    public void appsGridViewMovesWithoutWrapAndLaunches() {
        // AppsActivityTest.install registers apps that show in the launcher.
        for (int i = 1; i <= 7; i++) AppsActivityTest.install("com.app" + i, "App " + i, Intent.CATEGORY_LAUNCHER);
        // Sorted: App 1..App 7, then this launcher itself: two rows of a 5x3 grid.
        ShadowChoreographer.setPaused(true);
        AppsGridView grid = new AppsGridView(host);

        // Left from the first cell does not wrap, so Center launches App 1.
        press(grid, KeyEvent.KEYCODE_DPAD_LEFT);
        press(grid, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("com.app1", launched());

        // Down goes to App 6 at the start of the second row. Of the five Rights only two move,
        // reaching this launcher at index 7, and the Down after them has no row to go to.
        press(grid, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 5; i++) press(grid, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(grid, KeyEvent.KEYCODE_DPAD_DOWN);
        press(grid, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(host.getPackageName(), launched());

        // Up from index 7, column 2, lands on index 2, App 3; Enter launches just as Center does.
        press(grid, KeyEvent.KEYCODE_DPAD_UP);
        press(grid, KeyEvent.KEYCODE_ENTER);
        assertEquals("com.app3", launched());

        // The grid drifts only while attached.
        ViewGroup root = host.findViewById(android.R.id.content);
        root.addView(grid, new ViewGroup.LayoutParams(1000, 600));
        idle(100);
        root.removeView(grid);
        // Labels are recorded with their positions, so equal strings mean nothing moved.
        String detached = labelsOf(grid);
        idle(3_000);
        assertEquals(detached, labelsOf(grid));
        root.addView(grid);
        idle(100);
        String attached = labelsOf(grid);
        idle(3_000);
        assertNotEquals(attached, labelsOf(grid));
    }

    @Test
    public void appsMenuViewShowsGivenEntriesAndLaunches() {
        AppsMenuView menu = new AppsMenuView(host);
        // With no entries set, Center is not handled.
        assertFalse(press(menu, KeyEvent.KEYCODE_DPAD_CENTER));

        List<AppsMenuView.AppEntry> entries = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            entries.add(new AppsMenuView.AppEntry("E" + i, null, new Intent().setPackage("pkg.e" + i)));
        }
        menu.setApps(entries);
        menu.playEnterZoom();

        // The Rights stop at the fifth entry, the end of the first row, so e4 launches.
        for (int i = 0; i < 6; i++) press(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(menu, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("pkg.e4", launched());
        // Down from the last column of the first row falls back to the last entry.
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        press(menu, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("pkg.e6", launched());
        // Up from e6, in column 1 of the second row, lands on e1.
        press(menu, KeyEvent.KEYCODE_DPAD_UP);
        press(menu, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("pkg.e1", launched());
    }

    /** Records the ovals drawn, the angle the meridians are turned by and where labels go. */
    private static final class RecordingCanvas extends Canvas {
        final List<Float> rotations = new ArrayList<>();
        final StringBuilder labels = new StringBuilder();
        int ovals;
        /**
         * These overrides skip the real drawing and only record the call.
         */
        @Override public void rotate(float degrees) { rotations.add(degrees); }
        @Override public void drawOval(RectF oval, Paint paint) { ovals++; }
        @Override public void drawText(String text, float x, float y, Paint paint) {
            labels.append(text).append('@').append(x).append(',').append(y).append(' ');
        }
    }

    private static String labelsOf(AppsGridView view) {
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas.labels.toString();
    }

    private static float spinOf(GridBackgroundView view) {
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        // 8 rings and 12 meridians, each a glow and a line.
        assertEquals(40, canvas.ovals);
        assertEquals(-15f, canvas.rotations.get(0), 0f);
        return canvas.rotations.get(1);
    }

    @Test
    public void gridBackgroundSpinsWhileAttached() {
        // Frames come only as time passes, so the spin can be read part-way through a turn.
        ShadowChoreographer.setPaused(true);
        GridBackgroundView view = new GridBackgroundView(host);
        ViewGroup root = host.findViewById(android.R.id.content);
        root.addView(view, new ViewGroup.LayoutParams(400, 300));
        idle(100);
        float start = spinOf(view);
        // 7.5 s of a 30 s turn is a quarter turn, or 90 degrees, with 2 degrees allowed either
        // way.
        idle(7_500);
        // One turn every 30 s: a quarter turn later.
        assertEquals(start + 90f, spinOf(view), 2f);

        root.removeView(view);
        // Once the view is detached, the spin angle must not change even as time passes.
        float stopped = spinOf(view);
        idle(3_000);
        assertEquals(stopped, spinOf(view), 0f);
    }

    private static MediaPlayer prepared() throws Exception {
        DataSource ds = DataSource.toDataSource("clip");
        // ShadowMediaPlayer needs media info for a data source before prepare succeeds; here that
        // is a 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("clip");
        mp.prepare();
        return mp;
    }

    @Test
    public void backgroundVideoLoopsPausesAndReleases() throws Exception {
        MediaPlayer first = prepared();
        BackgroundVideo.playLoop(first);
        assertTrue(first.isLooping());
        assertTrue(BackgroundVideo.isPlaying());
        BackgroundVideo.pause();
        assertFalse(BackgroundVideo.isPlaying());

        MediaPlayer second = prepared();
        // A new playLoop is expected to release the previous player, which the shadow shows in the
        // END state; stop releases the current one.
        BackgroundVideo.playLoop(second);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(BackgroundVideo.isPlaying());

        BackgroundVideo.stop();
        assertFalse(BackgroundVideo.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }
}

package com.britelio.originalxbox;

import static com.britelio.originalxbox.TestKeys.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Jobs 10, 11 and 13: the apps grid view, the apps menu view and the shared background player. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private String launched() {
        Intent i = shadowOf(host).getNextStartedActivity();
        return i.getPackage() != null ? i.getPackage() : i.getComponent().getPackageName();
    }

    @Test
    public void appsGridViewMovesWithoutWrapAndLaunches() {
        for (int i = 1; i <= 7; i++) AppsActivityTest.install("com.app" + i, "App " + i, Intent.CATEGORY_LAUNCHER);
        // Sorted: App 1..App 7, then this launcher itself: two rows of a 5x3 grid.
        AppsGridView grid = new AppsGridView(host);

        press(grid, KeyEvent.KEYCODE_DPAD_LEFT);
        press(grid, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("com.app1", launched());

        press(grid, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 5; i++) press(grid, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(grid, KeyEvent.KEYCODE_DPAD_DOWN);
        press(grid, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(host.getPackageName(), launched());

        press(grid, KeyEvent.KEYCODE_DPAD_UP);
        press(grid, KeyEvent.KEYCODE_ENTER);
        assertEquals("com.app3", launched());
    }

    @Test
    public void appsMenuViewShowsGivenEntriesAndLaunches() {
        AppsMenuView menu = new AppsMenuView(host);
        assertFalse(press(menu, KeyEvent.KEYCODE_DPAD_CENTER));

        List<AppsMenuView.AppEntry> entries = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            entries.add(new AppsMenuView.AppEntry("E" + i, null, new Intent().setPackage("pkg.e" + i)));
        }
        menu.setApps(entries);
        menu.playEnterZoom();

        for (int i = 0; i < 6; i++) press(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(menu, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("pkg.e4", launched());
        // Down from the last column of the first row falls back to the last entry.
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        press(menu, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("pkg.e6", launched());
        press(menu, KeyEvent.KEYCODE_DPAD_UP);
        press(menu, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("pkg.e1", launched());
    }

    private static MediaPlayer prepared() throws Exception {
        DataSource ds = DataSource.toDataSource("clip");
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
        BackgroundVideo.playLoop(second);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(BackgroundVideo.isPlaying());

        BackgroundVideo.stop();
        assertFalse(BackgroundVideo.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }
}

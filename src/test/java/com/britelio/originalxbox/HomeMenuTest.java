/*
 * Drives the home orb menu and MainActivity with key events. On the orb it checks that the
 * selection clamps at both ends and that Right past the last item reaches a settings icon. It also
 * checks which OK or Enter actions each position yields and that the move sound still plays after
 * the view is detached and attached again. On MainActivity it checks that OK zooms over added
 * views before starting Live TV, Apps or Settings, that other items start nothing, and that Back
 * finishes.
 */
package com.britelio.originalxbox;

import static com.britelio.originalxbox.TestKeys.idle;
import static com.britelio.originalxbox.TestKeys.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Jobs 2 and 3: the orb menu's D-pad moves, and what OK and Back do on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    @Test
    public void dpadMovesSelectionClampsAndReachesSettings() throws Exception {
        OrbMenuView orb = new OrbMenuView(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda record the last action.
        int[] action = {-1};
        // Each OK press reaches this listener, which reads the action the press left pending.
        orb.setOnClickListener(v -> action[0] = orb.consumePendingAction());

        press(orb, KeyEvent.KEYCODE_DPAD_UP);
        // Up at the first item leaves the index at 0.
        assertEquals(0, orb.getSelectedIndex());
        press(orb, KeyEvent.KEYCODE_DPAD_DOWN);
        press(orb, KeyEvent.KEYCODE_DPAD_RIGHT);
        // From 0, Down and then Right give 2, so each of those keys advances the selection by one.
        assertEquals(2, orb.getSelectedIndex());
        press(orb, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(1, orb.getSelectedIndex());
        press(orb, KeyEvent.KEYCODE_DPAD_CENTER);
        // Index 1 carries no action.
        assertEquals(OrbMenuView.ACTION_NONE, action[0]);

        for (int i = 0; i < 3; i++) press(orb, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Three Rights from index 1 reach index 4, which is the last item.
        assertEquals(4, orb.getSelectedIndex());
        // Past Extras: the settings icon takes focus, and further Right/Down stay there.
        press(orb, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(orb, KeyEvent.KEYCODE_DPAD_DOWN);
        // The index stays 4 while focus sits on the settings icon.
        assertEquals(4, orb.getSelectedIndex());
        press(orb, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(OrbMenuView.ACTION_SETTINGS, action[0]);

        // Left leaves the icon for Extras, without moving the list.
        press(orb, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(4, orb.getSelectedIndex());
        press(orb, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(OrbMenuView.ACTION_NONE, action[0]);

        // Four Lefts return from 4 to index 0, where Enter acts like OK and yields the live
        // action.
        for (int i = 0; i < 4; i++) press(orb, KeyEvent.KEYCODE_DPAD_LEFT);
        press(orb, KeyEvent.KEYCODE_ENTER);
        assertEquals(OrbMenuView.ACTION_LIVE, action[0]);

        // Detached and attached again, the menu still plays its move sound.
        ViewGroup root = Robolectric.buildActivity(Activity.class).setup().get()
                .findViewById(android.R.id.content);
        root.addView(orb);
        root.removeView(orb);
        // Adding, removing and adding again exercises the detach and reattach path.
        root.addView(orb);
        press(orb, KeyEvent.KEYCODE_DPAD_DOWN);
        // Reflection reads the private soundPool field, so renaming it breaks this test.
        Field pool = OrbMenuView.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertNotNull(pool.get(orb));
        assertTrue(shadowOf((SoundPool) pool.get(orb)).wasResourcePlayed(R.raw.homedown));
    }

    private static ActivityController<MainActivity> home() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Back during the intro skips it, so later presses reach the menu.
        press(c.get(), KeyEvent.KEYCODE_BACK); // skips the intro
        idle(100);
        return c;
    }

    /** Moves to the item, presses OK and returns the screen started once the zoom has run. */
    private static Intent open(ActivityController<MainActivity> c, int rightPresses) {
        MainActivity a = c.get();
        // Pausing and resuming puts the activity back in the resumed state before each menu
        // action.
        c.pause().resume();
        idle(100);
        // Six Lefts clamp to the first item, whatever was selected before.
        for (int i = 0; i < 6; i++) press(a, KeyEvent.KEYCODE_DPAD_LEFT);
        for (int i = 0; i < rightPresses; i++) press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(a).getNextStartedActivity();
        // A start that happens without waiting is returned at once. Otherwise the test waits 1000
        // ms and checks again, getting null if nothing started.
        if (started != null) return started;
        idle(1000);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void okOpensScreensAfterZoomAndBackLeaves() {
        ActivityController<MainActivity> c = home();
        MainActivity a = c.get();
        assertTrue(a.getWindow().getDecorView().getWidth() > 0);

        // The zoom runs first, over a snapshot added on top: nothing starts until it ends.
        ViewGroup content = a.findViewById(android.R.id.content);
        int children = content.getChildCount();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // OK adds two views to the content frame, and no activity starts until the zoom ends.
        assertEquals(children + 2, content.getChildCount());
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(1000);
        // The added views are removed once the zoom finishes.
        assertEquals(children, content.getChildCount());
        // The first item opens Live TV.
        assertEquals(LiveTvActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Three Rights reach Apps, and five reach the settings icon. Items 1, 2 and 4 start
        // nothing.
        assertEquals(AppsActivity.class.getName(), open(c, 3).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), open(c, 5).getComponent().getClassName());
        assertNull(open(c, 1));
        assertNull(open(c, 2));
        assertNull(open(c, 4));

        press(a, KeyEvent.KEYCODE_BACK);
        // On the home screen, Back finishes the activity at once.
        assertTrue(a.isFinishing());
    }
}

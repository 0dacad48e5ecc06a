/*
 * Robolectric tests of MainActivity's start. An intro VideoView, added as the last child of the
 * content view, plays first while the orb menu is invisible. A key press or a playback error
 * removes the intro and shows the home screen, whose background video is expected to loop muted
 * and whose orb menu takes focus.
 */
package com.britelio.originalxbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** Job 1, and the app's start: Robolectric launches MainActivity, the intro plays, then home shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Relies on the intro being the last child of the content view. Once the intro is removed,
     * some other view is last and null is returned. Null also comes back when content has no
     * children, since getChildAt gives null for an index out of range.
     */
    static VideoView introOf(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof VideoView ? (VideoView) last : null;
    }

    @Test
    public void introPlaysThenOkShowsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        VideoView intro = introOf(activity);
        ShadowVideoView shadowIntro = shadowOf(intro);
        // The video URI ends in the raw resource id of the intro clip.
        assertTrue(shadowIntro.getVideoURIString().endsWith("/" + R.raw.xbox_intro));
        assertEquals(ShadowVideoView.START, shadowIntro.getCurrentVideoState());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.orbMenu).getVisibility());

        // Only ACTION_DOWN is sent, so the skip must happen on key down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));

        assertNull(introOf(activity));
        VideoView bg = activity.findViewById(R.id.bgVideo);
        OrbMenuView orb = activity.findViewById(R.id.orbMenu);
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertTrue(shadowOf(bg).getVideoURIString().endsWith("/" + R.raw.xbox_bg));
        assertEquals(View.VISIBLE, orb.getVisibility());
        assertTrue(orb.hasFocus());

        // The background loops muted once prepared.
        MediaPlayer mp = new MediaPlayer();
        // The test hands its own MediaPlayer to the background's prepared listener to see what the
        // listener sets on it.
        shadowOf(bg).getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isLooping());
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0f);
    }

    @Test
    public void introErrorShowsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onError returning true marks the error as handled.
        assertTrue(shadowOf(introOf(activity)).getOnErrorListener().onError(null, 1, 0));
        assertNull(introOf(activity));
        assertTrue(activity.findViewById(R.id.orbMenu).hasFocus());
    }
}

/*
 * Holds one process-wide MediaPlayer. playLoop releases the previous player, takes over the one
 * given and starts it looping at full volume. stop releases it and clears the field, and
 * attachDisplay routes video to a surface. Player exceptions are swallowed, so failures leave no
 * signal beyond isPlaying.
 */
package com.britelio.originalxbox;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

public class BackgroundVideo {
    private static MediaPlayer mp;
    public static void attachDisplay(SurfaceHolder holder) {
        try { if (mp != null) mp.setDisplay(holder); } catch (Throwable ignored) {}
    }

    public static void playLoop(MediaPlayer player) {
        // The earlier player is stopped and released before the new one is kept.
        stop();
        mp = player;
        try { mp.setLooping(true); mp.setVolume(1f, 1f); mp.start(); } catch (Throwable ignored) {}
    }

    public static void stop() {
        try { if (mp != null) { try{mp.stop();}catch(Throwable ignored){} try{mp.release();}catch(Throwable ignored){} } } catch (Throwable ignored) {}
        mp = null;
    }

    public static void pause() {
        try { if (mp != null && mp.isPlaying()) mp.pause(); } catch (Throwable ignored) {}
    }

    public static boolean isPlaying() {
        try { return mp != null && mp.isPlaying(); } catch (Throwable ignored) { return false; }
    }

    private BackgroundVideo() {}
}

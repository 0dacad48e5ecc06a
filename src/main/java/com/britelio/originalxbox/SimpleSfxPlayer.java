package com.britelio.originalxbox;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays short raw sounds, one MediaPlayer per sound, made on first use. A sound that fails to load
 * stays silent instead of crashing the screen.
 */
public class SimpleSfxPlayer {

    private final Context context;
    private final Map<Integer, MediaPlayer> players = new HashMap<>();

    public SimpleSfxPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Plays the sound from its beginning, restarting it if it is still playing. */
    public void play(int rawResId) {
        MediaPlayer mp = players.get(rawResId);
        if (mp == null) {
            try { mp = MediaPlayer.create(context, rawResId); } catch (Throwable ignored) {}
            if (mp == null) return;
            players.put(rawResId, mp);
        }
        try { mp.seekTo(0); } catch (Throwable ignored) {}
        try { mp.start(); } catch (Throwable ignored) {}
    }

    public void playAppsFocusScroll() {
        play(R.raw.appsscroll);
    }

    public void release() {
        for (MediaPlayer mp : players.values()) {
            try { mp.release(); } catch (Throwable ignored) {}
        }
        players.clear();
    }
}

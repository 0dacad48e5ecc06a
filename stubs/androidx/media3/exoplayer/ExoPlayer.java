// Stand-in for androidx.media3 (a media player and renderer, not served here): it decodes nothing.
// It keeps the item it is asked to play and whether it should play, so LiveTvActivity can run.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

public class ExoPlayer implements Player {
    private MediaItem item;
    private boolean playWhenReady;

    private ExoPlayer() {}

    /** Nothing is decoded, so no error ever reaches a listener. */
    @Override public void addListener(Listener listener) {}

    @Override public void setMediaItem(MediaItem item) { this.item = item; }

    @Override public void prepare() {}

    @Override public void play() { playWhenReady = true; }

    @Override public void pause() { playWhenReady = false; }

    @Override public void release() {
        item = null;
        playWhenReady = false;
    }

    @Override public MediaItem getCurrentMediaItem() { return item; }

    @Override public boolean getPlayWhenReady() { return playWhenReady; }

    public static final class Builder {
        public Builder(Context context) {}

        public ExoPlayer build() { return new ExoPlayer(); }
    }
}

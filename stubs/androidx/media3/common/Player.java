// Stand-in for androidx.media3 (a media player, not served here): the calls LiveTvActivity makes.
package androidx.media3.common;

public interface Player {
    interface Listener {
        default void onPlayerError(PlaybackException error) {}
    }

    void addListener(Listener listener);

    void setMediaItem(MediaItem item);

    void prepare();

    void play();

    void pause();

    void release();

    MediaItem getCurrentMediaItem();

    boolean getPlayWhenReady();
}

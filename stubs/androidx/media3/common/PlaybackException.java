// Stand-in for androidx.media3 (a media player, not served here).
package androidx.media3.common;

public class PlaybackException extends Exception {
}

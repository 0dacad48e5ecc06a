// Stand-in for androidx.media3 (a media player, not served here): keeps the item asked for.
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {
    /** Where the item plays from, as media3 names it. */
    public final LocalConfiguration localConfiguration;

    private MediaItem(Uri uri) {
        localConfiguration = new LocalConfiguration(uri);
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }

    public static final class LocalConfiguration {
        public final Uri uri;

        LocalConfiguration(Uri uri) {
            this.uri = uri;
        }
    }
}

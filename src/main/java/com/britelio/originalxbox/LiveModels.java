/*
 * Immutable value holders for live TV: a category with id and name, a channel with stream id, name
 * and icon URL, and a guide programme with title, start, end and description strings.
 */
package com.britelio.originalxbox;

public class LiveModels {
    public static class LiveCategory {
        public final int categoryId;
        public final String name;

        public LiveCategory(int categoryId, String name) {
            this.categoryId = categoryId;
            this.name = name;
        }
    }

    public static class LiveChannel {
        public final int streamId;
        public final String name;
        public final String iconUrl;

        public LiveChannel(int streamId, String name, String iconUrl) {
            this.streamId = streamId;
            this.name = name;
            this.iconUrl = iconUrl;
        }
    }

    public static class EpgProgram {
        public final String title;
        public final String start;
        public final String end;
        public final String desc;

        public EpgProgram(String title, String start, String end, String desc) {
            // Only programmes replace null strings with "", so their fields are never null;
            // categories and channels keep nulls as given.
            this.title = title == null ? "" : title;
            this.start = start == null ? "" : start;
            this.end   = end   == null ? "" : end;
            this.desc  = desc  == null ? "" : desc;
        }
    }
}

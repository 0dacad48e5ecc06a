/*
 * Turns live-TV model lists into rows of one shared layout for a RecyclerView: categories,
 * channels and programme-guide entries. Each adapter reads its display text by field name through
 * getStringField, trying several names in order, and passes it through TextFix.cleanText, which
 * may base64-decode it. The category and channel adapters each remember one selected id; a click
 * stores the tapped item's id, rebinds every row so the bold text and focus background move to it,
 * then forwards the item to the optional callback. Guide rows show a title with an AM/PM time
 * range and cannot take focus.
 */
package com.britelio.originalxbox;

import android.graphics.Typeface;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveAdapters {

    // -----------------------------
    // Text cleaning / formatting
    // -----------------------------
    public static class TextFix {
        /**
         * Parse and print patterns for timestamps; with these, the time part 14:05:00 of a
         * matching timestamp prints as 2:05 PM.
         */
        private static final SimpleDateFormat IN  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        private static final SimpleDateFormat OUT = new SimpleDateFormat("h:mm a", Locale.US);

        private static boolean looksLikeBase64(String s) {
            if (s == null) return false;
            s = s.trim();
            // Short values and lengths not divisible by four are ruled out before the regex, since
            // padded base64 text comes in four-character groups.
            if (s.length() < 8) return false;
            if (s.length() % 4 != 0) return false;
            // base64 chars + padding
            return s.matches("^[A-Za-z0-9+/=\\s]+$");
        }

        /**
         * Returns "" for null or blank input and the trimmed input otherwise, unless it passes
         * looksLikeBase64 and its UTF-8 decoding is non-empty, under 8000 characters and contains
         * at least one ASCII letter, in which case the trimmed decoding is returned.
         */
        public static String cleanText(String s) {
            if (s == null) return "";
            s = s.trim();
            if (s.isEmpty()) return "";

            // If it looks like base64, try decode
            if (looksLikeBase64(s)) {
                try {
                    // A decoding failure lands in the catch, and the trimmed input is returned as
                    // it is.
                    byte[] b = Base64.decode(s, Base64.DEFAULT);
                    String out = new String(b, StandardCharsets.UTF_8).trim();
                    // only accept if it looks like readable text (prevents garbage)
                    if (!out.isEmpty() && out.length() < 8000 && out.matches(".*[A-Za-z].*")) {
                        return out;
                    }
                } catch (Throwable ignored) {}
            }
            return s;
        }

        /**
         * Input is run through cleanText first, so encoded timestamps are decoded before parsing;
         * a value that fails to parse comes back cleaned but unformatted, and null or blank gives
         * "".
         */
        public static String formatAmPm(String ts) {
            if (ts == null) return "";
            ts = cleanText(ts).trim();
            if (ts.isEmpty()) return "";
            try {
                Date d = IN.parse(ts);
                return OUT.format(d);
            } catch (Throwable ignored) {
                return ts; // fallback raw
            }
        }

        /**
         * With both parts present the result is "start - end"; when only one formats to non-empty
         * text it is returned alone, and two empty parts give "".
         */
        public static String formatRangeAmPm(String start, String end) {
            String s = formatAmPm(start);
            String e = formatAmPm(end);
            if (s.isEmpty() && e.isEmpty()) return "";
            if (e.isEmpty()) return s;
            if (s.isEmpty()) return e;
            return s + " - " + e;
        }
    }

    /**
     * Callbacks receive the clicked item after the adapter has already stored its id as selected
     * and rebound its rows.
     */
    public interface OnChanClick { void onClick(LiveModels.LiveChannel item); }

    public interface OnCatClick { void onClick(LiveModels.LiveCategory item); }

    // -----------------------------
    // Categories
    // -----------------------------
    public static class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.VH> {
        private final List<LiveModels.LiveCategory> items;
        private final OnCatClick click;
        /**
         * -1 marks nothing as selected unless some category really has id -1;
         * setSelectedCategoryId rebinds every row so the highlight moves.
         */
        private int selectedCategoryId = -1;

        public CategoryAdapter(List<LiveModels.LiveCategory> items, OnCatClick click) {
            this.items = items;
            this.click = click;
        }

        public void setSelectedCategoryId(int id) {
            selectedCategoryId = id;
            notifyDataSetChanged();
        }


        static class VH extends RecyclerView.ViewHolder {
            TextView txt;
            VH(View v) { super(v); txt = v.findViewById(R.id.txt); }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xbox_row, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(VH h, int position) {
            LiveModels.LiveCategory item = items.get(position);
            // Tries each name as a field of the item in order; for LiveCategory only name exists,
            // so that field supplies the text.
            String raw = LiveAdapters.getStringField(item, "categoryName", "category_name", "name", "title");
            String name = TextFix.cleanText(raw);
            h.txt.setText(name);
            // Selection is matched by id rather than by position, so it follows the item wherever
            // it sits in the list.
            final boolean selected = (item.categoryId == selectedCategoryId);
            h.txt.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            h.txt.setBackgroundResource(selected ? R.drawable.bg_xbox_panel_item_focus : R.drawable.bg_xbox_panel_item);


            // The listener captures selected from this bind; because each click rebinds all rows,
            // the background it falls back to on focus loss matches the current selection.
            h.txt.setOnFocusChangeListener((v, has) -> {
                v.animate().scaleX(has ? 1.02f : 1f).scaleY(has ? 1.02f : 1f)
                        .setDuration(120)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                // Swap selected/focus background
                if (has) {
                    v.setBackgroundResource(R.drawable.bg_xbox_panel_item_focus);
                } else {
                    v.setBackgroundResource(selected ? R.drawable.bg_xbox_panel_item_focus : R.drawable.bg_xbox_panel_item);
                }
            });


            h.txt.setOnClickListener(v -> {
                // Stores the selection before notifying so the rebind marks this row, then passes
                // the item on; with a null callback a click only moves the highlight.
                selectedCategoryId = item.categoryId;
                notifyDataSetChanged();
                if (click != null) click.onClick(item);

            });
        }

        @Override
        public int getItemCount() { return items == null ? 0 : items.size(); }
    }

    // -----------------------------
    // Channels
    // -----------------------------
    public static class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.VH> {
        /**
         * Same selection scheme as CategoryAdapter, keyed by streamId instead of categoryId.
         */
        private int selectedStreamId = -1;
        private final List<LiveModels.LiveChannel> items;
        private final OnChanClick click;
        public void setSelectedStreamId(int id) {
            selectedStreamId = id;
            notifyDataSetChanged();
        }

        public ChannelAdapter(List<LiveModels.LiveChannel> items, OnChanClick click) {
            this.items = items;
            this.click = click;
        }

        static class VH extends RecyclerView.ViewHolder {
            TextView txt;
            VH(View v) { super(v); txt = v.findViewById(R.id.txt); }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xbox_row, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(VH h, int position) {
            LiveModels.LiveChannel item = items.get(position);
            // For LiveChannel the first name tried, name, matches directly.
            String raw = LiveAdapters.getStringField(item, "name", "streamName", "title", "channel_name");
            String name = TextFix.cleanText(raw);
            h.txt.setText(name);
            final boolean selected = (item.streamId == selectedStreamId);
            h.txt.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            h.txt.setBackgroundResource(selected ? R.drawable.bg_xbox_panel_item_focus : R.drawable.bg_xbox_panel_item);

            h.txt.setOnFocusChangeListener((v, has) -> {
                // Same 1.02 focus zoom as the category rows, but with the default animation
                // interpolator.
                v.animate().scaleX(has ? 1.02f : 1f).scaleY(has ? 1.02f : 1f)
                        .setDuration(120).start();
                if (has) {
                    v.setBackgroundResource(R.drawable.bg_xbox_panel_item_focus);
                } else {
                    v.setBackgroundResource(selected ? R.drawable.bg_xbox_panel_item_focus : R.drawable.bg_xbox_panel_item);
                }
            });

            h.txt.setOnClickListener(v -> {
                selectedStreamId = item.streamId;
                notifyDataSetChanged();
                if (click != null) click.onClick(item);
            });

        }

        @Override
        public int getItemCount() { return items == null ? 0 : items.size(); }
    }

    // -----------------------------
    // EPG rows
    // -----------------------------
    public static class EpgAdapter extends RecyclerView.Adapter<EpgAdapter.VH> {
        private final List<LiveModels.EpgProgram> items;

        public EpgAdapter(List<LiveModels.EpgProgram> items) {
            this.items = items;
        }

        static class VH extends RecyclerView.ViewHolder {
            TextView txt;
            VH(View v) { super(v); txt = v.findViewById(R.id.txt); }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xbox_row, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(VH h, int position) {
            LiveModels.EpgProgram p = items.get(position);

            String title = TextFix.cleanText(LiveAdapters.getStringField(p, "title", "name", "programTitle"));
            // Start and end stay raw here; formatRangeAmPm cleans and parses them, so an empty or
            // unparseable side shows as nothing or as its raw text.
            String start = LiveAdapters.getStringField(p, "start", "startTime", "start_timestamp");
            String end   = LiveAdapters.getStringField(p, "end", "endTime", "end_timestamp");
            String time  = TextFix.formatRangeAmPm(start, end);

            // Simple readable row: Title • time
            String line = title;
            // The time is appended only when at least one side produced text.
            if (!time.isEmpty()) line += "   •   " + time;

            h.txt.setText(line);
            // Text size, focusability and alpha are set on every bind, so each recycled holder of
            // this adapter looks the same.
            h.txt.setTextSize(14);
            // Guide rows are made non-focusable so D-pad focus never stops on them.
            h.txt.setFocusable(false);
            h.txt.setFocusableInTouchMode(false);
            h.txt.setAlpha(0.92f);
        }

        @Override
        public int getItemCount() { return items == null ? 0 : items.size(); }
    }

    // -----------------------------
    // Reflection helper (public or declared fields, first non-null wins)
    // -----------------------------
    private static String getStringField(Object obj, String... names) {
        // For each name in order, tries a public field (getField also finds inherited public
        // fields) and then a field declared on the object's own class; the first non-null value
        // wins, converted with String.valueOf so numeric fields give their digits. Missing fields
        // and access errors are swallowed, and null input or no match gives "".
        if (obj == null) return "";
        Class<?> c = obj.getClass();

        for (String n : names) {
            try {
                Field f = c.getField(n);
                Object v = f.get(obj);
                if (v != null) return String.valueOf(v);
            } catch (Throwable ignored) {}
            try {
                Field f = c.getDeclaredField(n);
                // setAccessible lets private fields of the object's own class be read;
                // getDeclaredField does not search superclasses.
                f.setAccessible(true);
                Object v = f.get(obj);
                if (v != null) return String.valueOf(v);
            } catch (Throwable ignored) {}
        }

        return "";
    }
}

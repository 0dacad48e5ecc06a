/*
 * Unit tests of the TextFix helpers. cleanText trims text and decodes Base64 that yields letters.
 * formatAmPm turns a yyyy-MM-dd HH:mm:ss time into 12-hour time and passes other text through
 * trimmed, and formatRangeAmPm joins two times with " - " or keeps whichever one is present.
 */
package com.britelio.originalxbox;

import static org.junit.Assert.assertEquals;

import com.britelio.originalxbox.LiveAdapters.TextFix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the text rules of the live adapters. */
@RunWith(RobolectricTestRunner.class)
public class TextFixTest {

    @Test
    public void cleanText() {
        assertEquals("", TextFix.cleanText(null));
        assertEquals("", TextFix.cleanText("   "));
        assertEquals("Morning News", TextFix.cleanText(" TW9ybmluZyBOZXdz "));
        // Base64 that decodes to no letters is kept as sent.
        assertEquals("MTIzNDU2", TextFix.cleanText("MTIzNDU2"));
        assertEquals("Sports Live", TextFix.cleanText(" Sports Live\n"));
    }

    @Test
    public void formatAmPm() {
        assertEquals("", TextFix.formatAmPm(null));
        assertEquals("", TextFix.formatAmPm(" "));
        assertEquals("2:05 PM", TextFix.formatAmPm("2026-12-17 14:05:00"));
        // Hour 00 shows as 12 AM, not 0 AM.
        assertEquals("12:30 AM", TextFix.formatAmPm("2026-12-17 00:30:00"));
        assertEquals("soon", TextFix.formatAmPm(" soon "));
    }

    @Test
    public void formatRangeAmPm() {
        assertEquals("10:00 AM - 11:30 AM", TextFix.formatRangeAmPm("2026-12-17 10:00:00", "2026-12-17 11:30:00"));
        assertEquals("10:00 AM", TextFix.formatRangeAmPm("2026-12-17 10:00:00", ""));
        assertEquals("11:30 AM", TextFix.formatRangeAmPm(null, "2026-12-17 11:30:00"));
        // With neither time present the range is empty.
        assertEquals("", TextFix.formatRangeAmPm("", null));
    }
}

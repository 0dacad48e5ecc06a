/*
 * Holds one app's package name, display label and icon, each assigned once by the constructor and
 * then never changed.
 */
package com.britelio.originalxbox;

import android.graphics.drawable.Drawable;

/** One installed app on the apps screen. */
public class AppEntry {
    public final String packageName;
    public final String label;
    public final Drawable icon;

    public AppEntry(String packageName, String label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }
}

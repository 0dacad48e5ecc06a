/*
 * Inflates each generated view binding with an inflater taken from a set-up SettingsActivity.
 * Where a binding has a root field, the test asserts it is the very object getRoot returns. It
 * then binds an empty FrameLayout and expects a NullPointerException whose message names the first
 * required view that is missing.
 */
package com.britelio.originalxbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.britelio.originalxbox.databinding.ActivityAppsBinding;
import com.britelio.originalxbox.databinding.ActivityLiveTvBinding;
import com.britelio.originalxbox.databinding.ActivityMainBinding;
import com.britelio.originalxbox.databinding.ActivitySettingsBinding;
import com.britelio.originalxbox.databinding.DialogAccountBinding;
import com.britelio.originalxbox.databinding.ItemAppBinding;
import com.britelio.originalxbox.databinding.ItemEpgBinding;
import com.britelio.originalxbox.databinding.ItemLiveTextBinding;
import com.britelio.originalxbox.databinding.ItemSettingsTileBinding;
import com.britelio.originalxbox.databinding.ItemXboxRowBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 14: each binding inflates its layout and finds every view it names. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void everyBindingBindsItsLayout() {
        // The activity exists only to provide a context with its theme for inflation.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);

        ActivityMainBinding main = ActivityMainBinding.inflate(inflater);
        // assertSame checks identity, so a root field that points at a copy or a child would fail.
        assertSame(main.getRoot(), main.rootMain);
        ActivityAppsBinding apps = ActivityAppsBinding.inflate(inflater);
        assertSame(apps.getRoot(), apps.appsRoot);
        ActivitySettingsBinding settings = ActivitySettingsBinding.inflate(inflater);
        assertSame(settings.getRoot(), settings.settingsRoot);
        ActivityLiveTvBinding live = ActivityLiveTvBinding.inflate(inflater);
        assertSame(live.getRoot(), live.liveRoot);
        DialogAccountBinding dialog = DialogAccountBinding.inflate(inflater);
        assertSame(dialog.getRoot(), dialog.dialogRoot);
        ItemAppBinding app = ItemAppBinding.inflate(inflater);
        assertSame(app.getRoot(), app.appTile);
        ItemSettingsTileBinding tile = ItemSettingsTileBinding.inflate(inflater);
        assertSame(tile.getRoot(), tile.tileRoot);
        ItemXboxRowBinding row = ItemXboxRowBinding.inflate(inflater);
        assertSame(row.getRoot(), row.txt);
        // These two layouts have no root field checked; the test only requires that inflating them
        // does not throw.
        ItemEpgBinding.inflate(inflater);
        ItemLiveTextBinding.inflate(inflater);

        try {
            // The empty FrameLayout contains none of the views the binding requires.
            ItemAppBinding.bind(new FrameLayout(activity));
        } catch (NullPointerException e) {
            // The message carries the full resource name, package plus id. This pins appHolder as
            // the first view the binding looks up.
            assertEquals("Missing required view with ID: com.britelio.originalxbox:id/appHolder", e.getMessage());
            return;
        }
        // Reached only when bind returned normally instead of throwing.
        throw new AssertionError("bind accepted a layout without its views");
    }
}

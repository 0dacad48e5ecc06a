/*
 * Checks the apps screen under Robolectric. Installed launchable packages appear once each in a
 * five-column grid, in case-insensitive label order. The focus art follows focus, and a click
 * starts the tile's package. Back first animates and then finishes, and the tiles stop drifting
 * once the activity is destroyed.
 */
package com.britelio.originalxbox;

import static com.britelio.originalxbox.TestKeys.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;

/** Job 4: the apps screen lists each launchable package once, by label, and launches it. */
@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {

    /**
     * Registers a package with one exported activity named pkg + ".Main" and one MAIN intent
     * filter per category. A package given both launcher categories therefore gets two filters on
     * the same activity.
     */
    static void install(String pkg, String label, String... categories) {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = pkg + ".Main";
        ai.exported = true;
        ai.applicationInfo = pi.applicationInfo;
        spm.installPackage(pi);
        spm.addOrUpdateActivity(ai);
        for (String category : categories) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(category);
            spm.addIntentFilterForActivity(new ComponentName(pkg, ai.name), filter);
        }
    }

    @Test
    public void listsSortedOncePerPackageAndLaunches() {
        // Zeta is launcher-only, alpha TV is leanback-only, and Middle has both. This covers each
        // way a package can qualify, including the duplicate case.
        install("com.zeta.app", "Zeta", Intent.CATEGORY_LAUNCHER);
        install("com.alpha.tv", "alpha TV", Intent.CATEGORY_LEANBACK_LAUNCHER);
        install("com.mid.both", "Middle", Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_LEANBACK_LAUNCHER);

        // Frames come only as time passes, so the tiles drift as on a device.
        ShadowChoreographer.setPaused(true);
        ActivityController<AppsActivity> c = Robolectric.buildActivity(AppsActivity.class).setup();
        AppsActivity a = c.get();
        idle(500);
        RecyclerView grid = a.findViewById(R.id.appsGrid);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // alpha TV, Middle, this launcher itself, Zeta.
        assertEquals(4, grid.getAdapter().getItemCount());

        // findViewHolderForAdapterPosition returns null for an unlaid position, so these calls
        // rely on the grid having laid out its tiles.
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(first.hasFocus());
        assertEquals(View.VISIBLE, first.findViewById(R.id.appHolderFocus).getVisibility());
        second.requestFocus();
        // Losing focus hides the focus art as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.appHolderFocus).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.appHolderFocus).getVisibility());

        second.performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // start caused by the click just before it.
        assertEquals("com.mid.both", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("com.zeta.app", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        // A leanback-only package has no ordinary launch intent, so its leanback one starts it.
        first.performClick();
        assertEquals("com.alpha.tv", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

        // Back animates out first, then finishes.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Right after Back, the activity must still be running.
        assertFalse(a.isFinishing());
        idle(300);
        idle(300);
        // Finishing is checked only after 600 ms have passed in total.
        assertTrue(a.isFinishing());

        // Once the screen is gone, its tiles stop drifting.
        c.destroy();
        float drift = first.getTranslationX();
        idle(2000);
        // A delta of 0 demands exact equality, so any frame that moves the tile after destroy
        // fails the test.
        assertEquals(drift, first.getTranslationX(), 0f);
    }
}

/*
 * Robolectric tests of SettingsActivity on a 1920x1080 mdpi screen. The first test checks that
 * four tiles are laid out and stay put, and that D-pad keys move focus to the nearest tile and
 * report each move through the sound callback. It also checks that Back finishes the activity only
 * after a delay. The second test checks the account dialog: it opens filled from the fcd_account
 * preferences, saves trimmed values on Go, keeps the stored values on Cancel, and closes on Back
 * without the activity finishing.
 */
package com.britelio.originalxbox;

import static com.britelio.originalxbox.TestKeys.idle;
import static com.britelio.originalxbox.TestKeys.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5 and 6: the floating settings tiles and the account dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class SettingsActivityTest {

    private static String label(View tile) {
        return ((TextView) tile.findViewById(R.id.tileTitle)).getText().toString();
    }

    private static SettingsActivity start() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // 700 ms of looper time lets the tiles be laid out and focused before the tests read them.
        idle(700);
        return a;
    }

    @Test
    public void dpadMovesToNearestTileAndBackFinishes() {
        SettingsActivity a = start();
        SettingsMenuView menu = a.findViewById(R.id.settingsMenuView);
        // Every tile must have been measured, and focus starts on the Account tile.
        assertEquals(4, menu.getChildCount());
        for (int i = 0; i < 4; i++) assertTrue(menu.getChildAt(i).getWidth() > 0);
        assertEquals("Account", label(menu.findFocus()));
        // A later layout pass keeps every tile where the first one placed it.
        int[] lefts = new int[4];
        for (int i = 0; i < 4; i++) lefts[i] = menu.getChildAt(i).getLeft();
        menu.requestLayout();
        idle(100);
        for (int i = 0; i < 4; i++) assertEquals(lefts[i], menu.getChildAt(i).getLeft());

        // A one-element array serves as a counter that the anonymous callback can change.
        int[] moves = {0};
        menu.setSoundCallback(new SettingsMenuView.SoundCallback() {
            @Override public void onFocusMove() { moves[0]++; }
            @Override public void onClick() {}
            @Override public void onItemClick(String item) {}
        });
        // press returns whether the menu handled ACTION_DOWN. Right moves to Categories and Left
        // moves back, and each counts as one move.
        assertTrue(press(menu, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("Categories", label(menu.findFocus()));
        assertTrue(press(menu, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("Account", label(menu.findFocus()));
        assertEquals(2, moves[0]);
        // Nothing lies left of Account: the menu leaves the key alone.
        assertFalse(press(menu, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("Account", label(menu.findFocus()));
        // An unhandled key makes no move sound.
        assertEquals(2, moves[0]);

        // Back is sent to the activity as a down and an up; the activity finishes only once 700 ms
        // of looper time pass.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        idle(700);
        assertTrue(a.isFinishing());
    }

    @Test
    public void accountDialogShowsSavesCancelsAndClosesOnBack() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("fcd_account", Context.MODE_PRIVATE);
        // Seeded before the activity starts so that the dialog opens filled in.
        prefs.edit().putString("dns", "panel.example:8080").putString("user", "demo").putString("pass", "secret").commit();
        SettingsActivity a = start();

        // Center on the focused Account tile opens the dialog.
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        EditText dns = d.findViewById(R.id.edDns);
        EditText user = d.findViewById(R.id.edUser);
        EditText pass = d.findViewById(R.id.edPass);
        assertEquals("panel.example:8080", dns.getText().toString());
        assertEquals("demo", user.getText().toString());
        assertEquals("secret", pass.getText().toString());

        // Leading and trailing spaces and the tab are expected to be trimmed on save; the trailing
        // slash stays.
        dns.setText("  other.example:80/ ");
        user.setText(" bob ");
        pass.setText(" pw\t");
        d.findViewById(R.id.btnGo).performClick();
        idle(400);
        assertFalse(d.isShowing());
        assertEquals("other.example:80/", prefs.getString("dns", null));
        assertEquals("bob", prefs.getString("user", null));
        assertEquals("pw", prefs.getString("pass", null));

        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.edUser)).setText("mallory");
        // Cancel closes the dialog and drops the edit, so the stored user is unchanged.
        again.findViewById(R.id.btnCancel).performClick();
        idle(400);
        assertFalse(again.isShowing());
        assertEquals("bob", prefs.getString("user", null));

        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog third = ShadowDialog.getLatestDialog();
        assertTrue(third.isShowing());
        // Back closes only the dialog; the activity keeps running.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(400);
        assertFalse(third.isShowing());
        assertFalse(a.isFinishing());
    }
}

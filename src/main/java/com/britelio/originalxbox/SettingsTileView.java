package com.britelio.originalxbox;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.britelio.originalxbox.databinding.ItemSettingsTileBinding;

/**
 * One floating tile of the settings menu: the holder art, which turns, and a label, which does
 * not. Focus shows the focus art and a small scale-up, like the app tiles.
 */
public class SettingsTileView extends FrameLayout {

    private final ItemSettingsTileBinding binding;

    public SettingsTileView(Context context) {
        super(context);
        binding = ItemSettingsTileBinding.inflate(LayoutInflater.from(context), this, true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    public void setLabel(String label, Typeface typeface) {
        binding.tileTitle.setText(label);
        if (typeface != null) binding.tileTitle.setTypeface(typeface);
    }

    public void setHolderRotation(float degrees) {
        binding.tileIcon.setRotation(degrees);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        binding.tileIcon.setImageResource(gainFocus ? R.drawable.xbox_appsfocus : R.drawable.xbox_apps);
        float s = gainFocus ? 1.08f : 1f;
        animate().scaleX(s).scaleY(s).setDuration(140).start();
    }
}

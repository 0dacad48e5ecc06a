/*
 * Shows four labelled tiles that float about the container and lets the D-pad move focus between
 * them by on-screen position. The constructors build the tiles, each with a random motion profile,
 * and start a repeating animator. The first layout with a real size fixes a randomised base point
 * per tile, and every frame then sets translations for a slow drift of the whole container, a
 * looping path per tile and a growing holder spin. Key presses use the tiles' current drawn
 * centres to pick the next tile, and the optional callback hears focus moves, clicks and clicked
 * labels.
 */
package com.britelio.originalxbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Floating tiles + D-pad spatial navigation.
 * Each tile is a focusable child of this FrameLayout.
 */
public class SettingsMenuView extends FrameLayout {

    /** Lets the screen play sounds and act on the tiles. */
    public interface SoundCallback {
        /**
         * Fires only when dispatchKeyEvent moves focus to another tile; a click calls onClick and
         * then onItemClick with the tile's label.
         */
        void onFocusMove();
        void onClick();
        void onItemClick(String item);
    }

    private SoundCallback soundCallback;

    /**
     * With a fixed seed, the motion profiles and base-point offsets are drawn from the same
     * sequence in the same order, so every instance on a screen of the same size gets the same
     * layout.
     */
    private final Random rng = new Random(7331);

    /**
     * tiles, basePos and motion are parallel lists indexed the same way; each motion entry holds
     * phase, amplitude multiplier, spin speed multiplier and spin offset.
     */
    private final List<SettingsTileView> tiles = new ArrayList<>();
    private final List<PointF> basePos = new ArrayList<>();
    private final List<float[]> motion = new ArrayList<>();

    private ValueAnimator tick;
    /**
     * Time origin for applyMotion; it is set once in init and not reset on reattach, so the motion
     * resumes at its elapsed position instead of restarting.
     */
    private long startMs = 0L;

    private Typeface xboxTypeface;

    public SettingsMenuView(Context context) { super(context); init(); }
    public SettingsMenuView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public SettingsMenuView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); init(); }

    private void init() {
        setClipChildren(false);
        setClipToPadding(false);

        // Make sure container can receive focus (required for children focus)
        setFocusable(true);
        setFocusableInTouchMode(true);
        // requestFocus on the menu lands on a tile rather than on the container itself.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        try {
            // Loaded before the tiles are added because addTile passes it to each label; a failed
            // load leaves null for every tile.
            xboxTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/xbox.ttf");
        } catch (Throwable t) {
            xboxTypeface = null;
        }

        addTile("Account");
        addTile("Categories");
        addTile("Video");
        addTile("Settings");

        startMs = SystemClock.uptimeMillis();
        // Started here and again on attach; startTicker returns early while one is already
        // running.
        startTicker();
    }

    private void addTile(String label) {
        SettingsTileView t = new SettingsTileView(getContext());
        t.setLabel(label, xboxTypeface);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        addView(t, lp);
        tiles.add(t);
        t.setOnClickListener(v -> {
            if (soundCallback == null) return;
            soundCallback.onClick();
            soundCallback.onItemClick(label);
        });

        // Phase in [0, 2π) radians, amplitude multiplier 0.7 to 1.5, spin multiplier 0.65 to 1.3
        // and spin offset -18 to 18 degrees.
        float phase = rng.nextFloat() * 6.2831855f;
        float amp = 0.7f + rng.nextFloat() * 0.8f;
        float spinSpd = 0.65f + rng.nextFloat() * 0.65f;
        float spinOff = -18f + rng.nextFloat() * 36f;
        motion.add(new float[]{phase, amp, spinSpd, spinOff});
    }

    public void setSoundCallback(SoundCallback callback) {
        soundCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTicker();
        // Put focus on first tile after attach
        post(() -> {
            // Posted so the focus request runs after the current attach work has finished rather
            // than during it.
            if (!tiles.isEmpty()) tiles.get(0).requestFocus();
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTicker();
        super.onDetachedFromWindow();
    }

    private void startTicker() {
        if (tick != null && tick.isRunning()) return;
        // The animated value is ignored, because the animator only supplies a per-frame callback;
        // applyMotion works from uptime, so the 1 s duration sets no motion speed.
        tick = ValueAnimator.ofFloat(0f, 1f);
        tick.setDuration(1000L);
        tick.setRepeatCount(ValueAnimator.INFINITE);
        tick.setInterpolator(new LinearInterpolator());
        tick.addUpdateListener(a -> applyMotion());
        tick.start();
    }

    private void stopTicker() {
        if (tick != null) {
            try { tick.cancel(); } catch (Throwable ignored) {}
            tick = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Base positions are computed only once. Later layout passes skip to placing the tiles
        // there, since super.onLayout has just moved them to the top-left corner.
        if (basePos.size() != tiles.size()) {
            basePos.clear();
            int W = getWidth();
            int H = getHeight();
            // With no size yet, basePos stays empty, so the next layout retries and applyMotion
            // keeps skipping.
            if (W <= 0 || H <= 0) return;

            int pad = dp(80);
            // One horizontal slot per tile, picked by the tile's index.
            float[] slotsX = new float[]{ W * 0.20f, W * 0.42f, W * 0.64f, W * 0.82f };

            for (int i = 0; i < tiles.size(); i++) {
                View v = tiles.get(i);
                int vw = v.getMeasuredWidth();
                int vh = v.getMeasuredHeight();

                // At 1920 x 1080 and density 1, tile 0 centres at x 384 ± 70 and y between 380 and
                // 660; a 200 px wide tile is then clamped to x between 180 and 1740.
                float cx = slotsX[i] + rngRange(-dp(70), dp(70));
                float cy = (H * 0.50f) + rngRange(-dp(160), dp(120));

                // If a tile is wider than the space between the pads, clamp returns the lower
                // bound.
                cx = clamp(cx, pad + vw * 0.5f, (W - pad) - vw * 0.5f);
                cy = clamp(cy, pad + vh * 0.5f, (H - pad) - vh * 0.5f);

                basePos.add(new PointF(cx, cy));
            }
        }

        for (int i = 0; i < tiles.size(); i++) {
            View v = tiles.get(i);
            PointF p = basePos.get(i);
            int vw = v.getMeasuredWidth();
            int vh = v.getMeasuredHeight();
            // Places the measured box centred on its base point; the per-frame motion is added on
            // top as translation, not through layout.
            int left = Math.round(p.x - vw * 0.5f);
            int top = Math.round(p.y - vh * 0.5f);
            v.layout(left, top, left + vw, top + vh);
        }
    }

    private void applyMotion() {
        // Nothing moves until onLayout has stored a base point for every tile.
        if (basePos.size() != tiles.size()) return;

        long now = SystemClock.uptimeMillis();
        float t = (now - startMs) / 1000f;

        // The whole container circles an ellipse of 10 by 7 dp once every 8.5 s.
        float groupAng = (t / 8.5f) * 6.2831855f;
        float groupX = (float) Math.cos(groupAng) * dp(10);
        float groupY = (float) Math.sin(groupAng) * dp(7);

        setTranslationX(groupX);
        setTranslationY(groupY);

        for (int i = 0; i < tiles.size(); i++) {
            SettingsTileView v = tiles.get(i);
            float[] m = motion.get(i);
            float phase = m[0];
            float ampMul = m[1];
            float spinMul = m[2];
            float spinOff = m[3];

            float ang = (t / 9.0f) * 6.2831855f + phase;
            float dx = (float) Math.cos(ang) * dp(22) * ampMul;
            // Each tile loops once every 9 s with horizontal radius 22 dp and vertical radius 16
            // dp, times its multiplier; the 1.07 factor on the vertical angle keeps the path from
            // closing into a fixed ellipse.
            float dy = (float) Math.sin(ang * 1.07f) * dp(16) * ampMul;

            v.setTranslationX(dx);
            v.setTranslationY(dy);

            // Rotate the HOLDER (tile children don't spin individually)
            float spin = (t * 10.5f) * spinMul + spinOff;
            v.setHolderRotation(spin);
        }
    }

    // ===== D-pad spatial navigation =====
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) return super.dispatchKeyEvent(event);

        // Only presses of the four D-pad directions are handled here; releases, other keys and
        // focus outside any tile go to the default dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        int code = event.getKeyCode();
        if (code != KeyEvent.KEYCODE_DPAD_LEFT
                && code != KeyEvent.KEYCODE_DPAD_RIGHT
                && code != KeyEvent.KEYCODE_DPAD_UP
                && code != KeyEvent.KEYCODE_DPAD_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        View focused = findFocus();
        if (focused == null) return super.dispatchKeyEvent(event);

        SettingsTileView from = findOwningTile(focused);
        if (from == null) return super.dispatchKeyEvent(event);

        SettingsTileView nextTile = findNext(from, code);
        if (nextTile != null && nextTile != from) {
            nextTile.requestFocus();
            if (soundCallback != null) soundCallback.onFocusMove();
            return true; // consume only if we actually moved
        }

        // When no tile lies in the pressed direction, the default focus search gets the key
        // instead.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Walks from the focused view up through its ancestors and returns the first tile found, or
     * null when focus is not inside any tile.
     */
    private SettingsTileView findOwningTile(View v) {
        if (v instanceof SettingsTileView) return (SettingsTileView) v;

        View p = v;
        while (p != null && p.getParent() instanceof View) {
            if (p instanceof SettingsTileView) return (SettingsTileView) p;
            p = (View) p.getParent();
        }
        return null;
    }

    /**
     * Keeps only tiles more than 1 px beyond the current one in the pressed direction and scores
     * each by distance plus 0.85 times its offset across that direction; the lowest score wins and
     * null means no candidate. Pressing right from (0,0), a tile at (300,0) scores 300 and one at
     * (200,200) about 283 + 170 = 453, so the first is chosen.
     */
    private SettingsTileView findNext(SettingsTileView from, int dirKey) {
        float fx = centerX(from);
        float fy = centerY(from);

        SettingsTileView best = null;
        float bestScore = Float.MAX_VALUE;

        for (SettingsTileView v : tiles) {
            if (v == from) continue;

            float vx = centerX(v);
            float vy = centerY(v);

            float dx = vx - fx;
            float dy = vy - fy;

            if (dirKey == KeyEvent.KEYCODE_DPAD_LEFT && dx >= -1f) continue;
            if (dirKey == KeyEvent.KEYCODE_DPAD_RIGHT && dx <= 1f) continue;
            if (dirKey == KeyEvent.KEYCODE_DPAD_UP && dy >= -1f) continue;
            if (dirKey == KeyEvent.KEYCODE_DPAD_DOWN && dy <= 1f) continue;

            float dist2 = (dx * dx + dy * dy);
            float dist = (float) Math.sqrt(dist2);

            float penalty;
            if (dirKey == KeyEvent.KEYCODE_DPAD_LEFT || dirKey == KeyEvent.KEYCODE_DPAD_RIGHT) {
                penalty = Math.abs(dy) * 0.85f;
            } else {
                penalty = Math.abs(dx) * 0.85f;
            }

            float score = dist + penalty;

            if (score < bestScore) {
                bestScore = score;
                best = v;
            }
        }

        return best;
    }

    private float centerX(View v) {
        // Uses the drawn position, including the tile's translation; the container's translation
        // is added to every tile alike, so it cancels out of findNext's differences.
        return (v.getLeft() + v.getRight()) * 0.5f + v.getTranslationX() + getTranslationX();
    }

    private float centerY(View v) {
        return (v.getTop() + v.getBottom()) * 0.5f + v.getTranslationY() + getTranslationY();
    }

    private int dp(int dp) {
        // Rounds to whole pixels, so 70 dp at density 1.5 gives 105.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private float rngRange(float lo, float hi) {
        // Uniform in [lo, hi).
        return lo + rng.nextFloat() * (hi - lo);
    }

    private float clamp(float v, float mn, float mx) {
        return Math.max(mn, Math.min(mx, v));
    }
}

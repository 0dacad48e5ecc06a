/*
 * Draws a caller-supplied list of AppEntry items as a grid of holder artwork tiles. Each tile
 * shows its app icon clipped to a circle, and the whole grid drifts around a circle. setApps
 * replaces the list, and playEnterZoom runs a scale-and-fade intro. onSizeChanged computes cell
 * sizes that onDraw needs, so drawing relies on a size having been set. The drift animator writes
 * driftT and the enter animator writes enterScale and enterAlpha, each requesting a redraw.
 * onKeyDown moves selected and launches its intent on center/Enter.
 */
package com.britelio.originalxbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Tile artwork is decoded once in init. If decoding yields null, tiles are skipped and only icons
 * draw.
 */
public class AppsMenuView extends View {

    // ==== Data model ====
    public static class AppEntry {
        /**
         * Immutable entry; its icon and launchIntent may be null, and onDraw skips a null icon.
         */
        public final String label;
        public final Drawable icon;
        public final Intent launchIntent;
        public AppEntry(String label, Drawable icon, Intent launchIntent) {
            this.label = label;
            this.icon = icon;
            this.launchIntent = launchIntent;
        }
    }

    // ==== Paints & drawing ====
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused every frame for tile bounds, with iconDst and clipCircle for the icon and its clip.
     */
    private final RectF dst = new RectF();
    private final RectF iconDst = new RectF();
    private final Path clipCircle = new Path();

    private Bitmap holderBmp;            // Xbox apps holder artwork
    private final ArrayList<AppEntry> apps = new ArrayList<>();
    private int selected = 0;

    // Layout grid (5 columns; rows derived)
    private int cols = 5;

    // Cell and size
    private float cellW;
    /**
     * Cell height is h / 3.2 and holderSize is 62% of the smaller cell side, both set in
     * onSizeChanged.
     */
    private float cellH;
    private float holderSize;

    // Animation (subtle drift)
    private float driftT = 0f;
    private ValueAnimator driftAnimator;
    private float driftRadius = 0f; // px
    private ValueAnimator enterAnimator;
    /**
     * Until playEnterZoom runs, drawing uses scale 0.55 and alpha 0, so the holder bitmaps stay
     * invisible.
     */
    private float enterScale = 0.55f; // start scaled down and transparent
    private float enterAlpha = 0f;

    public AppsMenuView(Context c) { super(c); init(); }
    public AppsMenuView(Context c, AttributeSet a) { super(c, a); init(); }
    public AppsMenuView(Context c, AttributeSet a, int d) { super(c, a, d); init(); }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Menu tile artwork
        holderBmp = BitmapFactory.decodeResource(getResources(), R.drawable.xbox_apps);

        startDrift();
    }

    // ==== Public API ====
    public void setApps(List<AppEntry> list) {
        apps.clear();
        if (list != null) apps.addAll(list);
        // Keep current selection within range
        selected = Math.min(selected, Math.max(0, apps.size() - 1));
        invalidate();
    }

    /**
     * Every call restarts from 0.55 and alpha 0, growing linearly in t to full size and opacity
     * over 520 ms with deceleration.
     */
    public void playEnterZoom() {
        if (enterAnimator != null) enterAnimator.cancel();
        enterScale = 0.55f;
        enterAlpha = 0f;
        enterAnimator = ValueAnimator.ofFloat(0f, 1f);
        enterAnimator.setDuration(520);
        enterAnimator.setInterpolator(new DecelerateInterpolator());
        enterAnimator.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue();
            enterScale = 0.55f + (1f - 0.55f) * t;  // 0.55 -> 1.0
            enterAlpha = t;
            invalidate();
        });
        enterAnimator.start();
    }

    // ==== Animations ====
    private void startDrift() {
        // A running drift is kept. After a detach the field is null, so a fresh animator is built.
        if (driftAnimator != null && driftAnimator.isRunning()) return;
        driftAnimator = ValueAnimator.ofFloat(0f, 1f);
        driftAnimator.setDuration(16000); // smooth
        driftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing gives constant angular speed: one revolution every 16 s, with no jump at
        // the wrap.
        driftAnimator.setInterpolator(new LinearInterpolator());
        driftAnimator.addUpdateListener(a -> {
            driftT = (float) a.getAnimatedValue(); // 0..1
            invalidate();
        });
        driftAnimator.start();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the drift that a detach stopped.
        startDrift();
    }

    @Override protected void onDetachedFromWindow() {
        if (driftAnimator != null) { driftAnimator.cancel(); driftAnimator = null; }
        // Cancelling mid-zoom leaves enterScale and enterAlpha at their partial values until
        // playEnterZoom runs again.
        if (enterAnimator != null) { enterAnimator.cancel(); enterAnimator = null; }
        super.onDetachedFromWindow();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1000×640 view gives cellW 200 and cellH 200, so holderSize is 124 px. The
        // drift radius is 6 dp or 1% of the smaller side, whichever is larger.
        cellW = (float) w / cols;
        cellH = h / 3.2f;
        holderSize = Math.min(cellW, cellH) * 0.62f;
        driftRadius = Math.max(dp(6), Math.min(w, h) * 0.01f);
    }

    // dp -> px
    private float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (apps.isEmpty()) return;

        // Drift offset
        float ang = (float)(driftT * Math.PI * 2.0);
        float dx = (float)Math.cos(ang) * driftRadius;
        float dy = (float)Math.sin(ang) * driftRadius;

        // Enter animation wrapper
        canvas.save();
        // Scales about the view centre, so the intro zooms out from the middle.
        canvas.translate(getWidth()/2f, getHeight()/2f);
        canvas.scale(enterScale, enterScale);
        canvas.translate(-getWidth()/2f, -getHeight()/2f);

        // This alpha reaches only the holder bitmaps drawn with paint; icons draw with their
        // drawables' own alpha.
        paint.setAlpha((int)(255 * enterAlpha));

        // Layout
        float startX = (getWidth() - cols * cellW)/2f;
        float startY = getHeight()*0.18f; // top offset so rows start lower

        for (int i=0;i<apps.size();i++){
            int r = i / cols;
            int c = i % cols;

            float cx = startX + c*cellW + cellW/2f + dx;
            // Rows sit 0.75 × cellH apart, so taller tiles overlap vertically; cy is the tile
            // centre.
            float cy = startY + r*(cellH*0.75f) + dy; // slight vertical overlap look

            boolean isSel = (i == selected);
            // The selected tile is drawn 8% larger; there is no pulse here.
            float sizeScale = isSel ? 1.08f : 1.0f;
            float s = holderSize * sizeScale;

            // Holder
            if (holderBmp != null) {
                dst.set(cx - s/2f, cy - s/2f, cx + s/2f, cy + s/2f);
                canvas.drawBitmap(holderBmp, null, dst, paint);
            }

            // Icon (cropped to a circle)
            AppEntry e = apps.get(i);
            if (e.icon != null) {
                // The icon takes 68% of the tile and is clipped to the circle inscribed in its
                // square. restoreToCount then removes the clip before the next tile.
                float iconSize = s * 0.68f;
                iconDst.set(cx - iconSize/2f, cy - iconSize/2f, cx + iconSize/2f, cy + iconSize/2f);
                int save = canvas.save();
                clipCircle.reset();
                clipCircle.addOval(iconDst, Path.Direction.CW);
                canvas.clipPath(clipCircle);
                e.icon.setBounds((int)iconDst.left, (int)iconDst.top, (int)iconDst.right, (int)iconDst.bottom);
                e.icon.draw(canvas);
                canvas.restoreToCount(save);
            }
        }

        canvas.restore();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no apps, every key goes to View.
        if (apps.isEmpty()) return super.onKeyDown(keyCode, event);

        int dir = 0;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)  dir = -1;
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) dir = +1;
        else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)   dir = -3;  // one row up
        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) dir = +3;  // one row down

        if (dir == 0) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                // Launch
                try {
                    playSoundEffect(SoundEffectConstants.CLICK);
                } catch (Throwable ignored) {}
                // selected is valid here because setApps and the moves below keep it within apps.
                AppEntry e = apps.get(selected);
                try { getContext().startActivity(e.launchIntent); } catch (Throwable ignored) {}
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        // Move selection within grid bounds
        int row = selected / cols;
        int col = selected % cols;

        // Apply direction
        if (dir == -1) col--;
        else if (dir == +1) col++;
        else if (dir == -3) row--;
        else if (dir == +3) row++;

        // Clamp
        col = Math.max(0, Math.min(cols - 1, col));
        // Rows are clamped only at 0. Moving down past the last row lands on the last item: with 7
        // apps and selected 3, down gives idx 8 → 6.
        row = Math.max(0, row);
        int idx = row * cols + col;
        if (idx >= apps.size()) idx = apps.size() - 1;

        if (idx != selected) {
            selected = idx;
            // Only up moves play the "up" sound; all other moves play "down".
            int snd = (dir == -3) ? SoundEffectConstants.NAVIGATION_UP
                    : SoundEffectConstants.NAVIGATION_DOWN;
            try { playSoundEffect(snd); } catch (Throwable ignored) {}
            invalidate();
        }
        return true;
    }
}

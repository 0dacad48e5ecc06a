/*
 * Shows installed launcher apps, sorted by label, as an icon grid of at most cols×rows cells. The
 * whole grid drifts around an ellipse, and the selected cell pulses and gets a rounded outline.
 * init loads the apps once and starts two endless animators. Their listeners write driftPhase and
 * pulse and request a redraw, and onDraw reads those fields together with selected. onKeyDown
 * moves selected with the D-pad and launches the selected app on center/Enter. Detaching cancels
 * both animators, and attaching recreates them.
 */
package com.britelio.originalxbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AppsGridView: simple grid of installed apps (launcher activities).
 * - Animated drift (camera-like move)
 * - D-pad navigation with focus highlight
 * - Click/Enter launches app
 */
public class AppsGridView extends View {

    /**
     * One grid entry built by loadApps. launchIntent is the package's launch intent, not the
     * resolved activity, so a package with several launcher activities gives several entries that
     * start the same thing.
     */
    private static class AppItem {
        String label;
        Drawable icon;
        Intent launchIntent;
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused every frame for the focus outline, so onDraw allocates no rectangle.
     */
    private final RectF tmp = new RectF();

    private final ArrayList<AppItem> apps = new ArrayList<>();
    /**
     * Neither cols nor rows changes here, so at most 15 apps are drawn or reachable by keys; later
     * entries are loaded but never shown.
     */
    private int cols = 5;
    private int rows = 3;
    /**
     * Index into apps. It starts at 0, and onKeyDown keeps it below the drawn item count.
     */
    private int selected = 0;

    /**
     * Fraction 0..1 of one drift revolution; pulse below runs 0..1 and back.
     */
    private float driftPhase = 0f;
    private ValueAnimator driftAnim;
    private float pulse = 0f;
    private ValueAnimator pulseAnim;

    public AppsGridView(Context ctx){ super(ctx); init(); }
    public AppsGridView(Context ctx, AttributeSet a){ super(ctx,a); init(); }
    public AppsGridView(Context ctx, AttributeSet a, int d){ super(ctx,a,d); init(); }

    private void init(){
        setFocusable(true);
        setFocusableInTouchMode(true);

        textPaint.setTextSize(dp(12));
        textPaint.setColor(0xFFFFFFFF);

        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(dp(2));
        focusPaint.setColor(0xAAFFFFFF);

        loadApps();
        startDrift();
        startPulse();
    }

    /**
     * Any exception is swallowed, so apps keeps whatever was added before the failure and may be
     * empty.
     */
    private void loadApps(){
        apps.clear();
        try {
            PackageManager pm = getContext().getPackageManager();
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> launchables = pm.queryIntentActivities(i, 0);
            if (launchables == null) launchables = Collections.emptyList();
            // Case-insensitive label order. A null label compares as an empty string and so sorts
            // first.
            Collections.sort(launchables, (a,b) -> {
                CharSequence la = a.loadLabel(pm);
                CharSequence lb = b.loadLabel(pm);
                String sa = la != null ? la.toString() : "";
                String sb = lb != null ? lb.toString() : "";
                return sa.compareToIgnoreCase(sb);
            });
            for (ResolveInfo ri : launchables){
                Intent li = pm.getLaunchIntentForPackage(ri.activityInfo.packageName);
                // Activities whose package has no launch intent are skipped.
                if (li == null) continue;
                AppItem it = new AppItem();
                CharSequence lbl = ri.loadLabel(pm);
                // Falls back to the package name when no label loads.
                it.label = lbl != null ? lbl.toString() : ri.activityInfo.packageName;
                it.launchIntent = li;
                it.icon = ri.loadIcon(pm);
                apps.add(it);
            }
        } catch (Throwable ignored){}
    }

    private void startDrift(){
        if (driftAnim != null) driftAnim.cancel();
        driftAnim = ValueAnimator.ofFloat(0f, 1f);
        driftAnim.setDuration(18000);
        driftAnim.setRepeatCount(ValueAnimator.INFINITE);
        // Each 18 s cycle starts fast and slows toward phase 1. The wrap back to 0 is the same
        // point on the circle, so only the speed jumps, not the position.
        driftAnim.setInterpolator(new DecelerateInterpolator());
        driftAnim.addUpdateListener(a -> { driftPhase = (float)a.getAnimatedValue(); invalidate(); });
        driftAnim.start();
    }
    
    private void startPulse(){
        if (pulseAnim != null) pulseAnim.cancel();
        pulseAnim = ValueAnimator.ofFloat(0f, 1f);
        pulseAnim.setDuration(900);
        pulseAnim.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE goes 0→1 in 900 ms and back, so one full pulse takes 1.8 s.
        pulseAnim.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnim.setInterpolator(new DecelerateInterpolator());
        pulseAnim.addUpdateListener(a -> { pulse = (float)a.getAnimatedValue(); invalidate(); });
        pulseAnim.start();
    }

    @Override protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Restarts what a detach stopped; the animators init started keep running.
        if (driftAnim == null) startDrift();
        if (pulseAnim == null) startPulse();
    }

    @Override protected void onDetachedFromWindow(){
        // Both infinite animators stop, so they no longer invalidate or hold a detached view.
        if (driftAnim != null) { driftAnim.cancel(); driftAnim = null; }
        if (pulseAnim != null) { pulseAnim.cancel(); pulseAnim = null; }
        super.onDetachedFromWindow();
    }

    /**
     * Converts dp to pixels using the display density.
     */
    private float dp(float d){ return d * getResources().getDisplayMetrics().density; }

    @Override protected void onDraw(Canvas c){
        super.onDraw(c);
        // Drift follows an ellipse 6 dp wide and 4 dp tall. For example, phase 0.25 gives dx = 0
        // and dy = +4 dp.
        float dx = (float)Math.cos(driftPhase*Math.PI*2)*dp(6);
        float dy = (float)Math.sin(driftPhase*Math.PI*2)*dp(4);

        int w = getWidth(), h = getHeight();
        // The grid spans 18–88% of the width and 22–82% of the height, shifted by the drift. For a
        // 1000×600 view that is 180..880 and 132..492, giving cells of 140×120 px.
        float left = w*0.18f + dx;
        float top = h*0.22f + dy;
        float right = w*0.88f + dx;
        float bottom = h*0.82f + dy;

        float cellW = (right - left) / cols;
        float cellH = (bottom - top) / rows;

        int maxItems = cols*rows;
        int count = Math.min(apps.size(), maxItems);

        for (int i=0;i<count;i++){
            int r = i/cols, col = i%cols;
            float cx = left + col*cellW + 0.5f*cellW;
            // The icon centre sits at 45% of the cell height and the label baseline at 86% (ty
            // below).
            float cy = top + r*cellH + 0.45f*cellH;
            boolean focused = (i == selected);

            // The icon side is 42% of the smaller cell side, e.g. 120 × 0.42 = 50.4 px. When
            // focused it grows by up to 10% at pulse 1, to about 55.4 px.
            float scale = Math.min(cellW, cellH) * 0.42f;
            if (focused) scale *= (1f + 0.10f*pulse);

            if (focused){
                // The outline is inset 10 dp from each cell edge, with 14 dp corner radii.
                float padr = dp(10);
                tmp.set(left + col*cellW + padr, top + r*cellH + padr,
                        left + (col+1)*cellW - padr, top + (r+1)*cellH - padr);
                c.drawRoundRect(tmp, dp(14), dp(14), focusPaint);
            }

            Drawable icon = apps.get(i).icon;
            if (icon != null){
                int ix0 = (int)(cx - scale/2f), iy0 = (int)(cy - scale/2f);
                int ix1 = (int)(cx + scale/2f), iy1 = (int)(cy + scale/2f);
                icon.setBounds(ix0, iy0, ix1, iy1);
                icon.draw(c);
            }

            String label = apps.get(i).label != null ? apps.get(i).label : "";
            // Labels are cut to 14 characters with no ellipsis, then centred on cx by their
            // measured width.
            if (label.length()>14) label = label.substring(0,14);
            float ty = top + r*cellH + 0.86f*cellH;
            float tw = textPaint.measureText(label);
            c.drawText(label, cx - tw/2f, ty, textPaint);
        }
    }

    /**
     * Center/Enter keys and the four D-pad keys are always consumed, even with no apps or a failed
     * launch; other keys go to View.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
            keyCode == KeyEvent.KEYCODE_ENTER ||
            keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            try { playSoundEffect(SoundEffectConstants.CLICK); } catch (Throwable ignored) {}
            // Guards against an empty list, since selected starts at 0.
            if (selected >= 0 && selected < apps.size()){
                try {
                    getContext().startActivity(apps.get(selected).launchIntent);
                } catch (Throwable ignored) {}
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                   keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                   keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                   keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

            int dx = 0, dy = 0;
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) dx = -1;
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) dx = 1;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) dy = -1;
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) dy = 1;

            if (dx == 0 && dy == 0) return super.onKeyDown(keyCode, event);

            int maxItems = cols*rows;
            int count = Math.min(apps.size(), maxItems);
            // With nothing drawn, the key is consumed but the selection does not move.
            if (count <= 0) return true;

            // Row and column come from the flat index, and the step is clamped to the grid edges,
            // so movement never wraps.
            int r = selected / cols, c = selected % cols;
            int r2 = r + dy;
            int c2 = c + dx;
            if (r2 < 0) r2 = 0; if (r2 > rows-1) r2 = rows-1;
            if (c2 < 0) c2 = 0; if (c2 > cols-1) c2 = cols-1;

            int idx = r2*cols + c2;
            // A step onto an empty cell lands on the last item. For example, with 7 items and
            // selected 2, down gives row 1 col 2 → idx 7, then min(6, 9) = 6.
            if (idx >= count) {
                // clamp to the last available item
                idx = Math.min(count-1, r2*cols + (cols-1));
                if (idx >= count) idx = count-1;
            }
            if (idx != selected){
                selected = idx;
                invalidate();
                try {
                    // Only up moves play the "up" sound; down, left and right all play the "down"
                    // sound.
                    int snd = (dy < 0) ? SoundEffectConstants.NAVIGATION_UP : SoundEffectConstants.NAVIGATION_DOWN;
                    playSoundEffect(snd);
                } catch (Throwable ignored){}
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

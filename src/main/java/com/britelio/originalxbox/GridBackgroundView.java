/*
 * Draws a tilted, vertically squashed set of concentric ovals plus twelve ovals spun about the
 * centre by a looping animator. Each oval gets two strokes, a wide faint glow underneath and a
 * thin brighter line on top. Attaching to a window starts the animator, whose updates store the
 * angle in rotationDeg and invalidate the view so onDraw reads it. Detaching cancels and drops the
 * animator, so the next attach builds a fresh one from zero.
 */
package com.britelio.originalxbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Draws a tilted, squashed globe-like grid of ovals (rings plus rotating
 * meridians) that slowly spins.
 */
public class GridBackgroundView extends View {

    private final Paint linePaint;
    private final Paint glowPaint;

    /**
     * Null while detached; startAnimation returns early when it is already set, so repeated
     * attaches never stack two animators.
     */
    private ValueAnimator animator;
    private float rotationDeg = 0f;

    public GridBackgroundView(Context context) {
        this(context, null);
    }

    public GridBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.argb(170, 140, 255, 160));
        // Stroke widths are given in dp and scaled by screen density, so 1.4 dp becomes 2.8 px at
        // density 2.
        linePaint.setStrokeWidth(dpToPx(1.4f));

        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setColor(Color.argb(70, 0, 255, 120));
        glowPaint.setStrokeWidth(dpToPx(5f));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        // Skips drawing before the view has a size, which would give a zero radius.
        if (w == 0 || h == 0) return;

        float cx = w / 2f;
        float cy = h / 2f;
        // For a 1000 x 600 view the radius is 240 px, so the eight rings have radii 30, 60, ...
        // 240.
        float radius = Math.min(w, h) * 0.8f / 2f;

        // Center, tilt and squash the whole grid
        canvas.save();
        canvas.translate(cx, cy);
        canvas.rotate(-15f);
        canvas.scale(1f, 0.7f);

        // Concentric rings
        int rings = 8;
        for (int i = 1; i <= rings; i++) {
            float r = (float) i / rings * radius;
            // A bottom edge at 0.9 r makes each ring a little shorter below the centre than above
            // it.
            RectF ringRect = new RectF(-r, -r, r, 0.9f * r);
            // The glow is drawn before the line so the thin stroke stays visible over it.
            canvas.drawOval(ringRect, glowPaint);
            canvas.drawOval(ringRect, linePaint);
        }

        // Meridians, spun by the animation
        canvas.save();
        canvas.rotate(rotationDeg);
        int longitudes = 12;
        for (int j = 0; j < longitudes; j++) {
            // Twelve copies 30 degrees apart, so the pattern repeats every 30 degrees and the 12
            // degrees per second spin shows the same picture every 2.5 seconds.
            float angle = 360f / longitudes * j;
            canvas.save();
            canvas.rotate(angle);
            RectF lonRect = new RectF(-radius, -radius, radius, radius * 0.9f);
            canvas.drawOval(lonRect, glowPaint);
            canvas.drawOval(lonRect, linePaint);
            canvas.restore();
        }
        // The restores pop the spin, then the tilt and squash, in the reverse order of the saves.
        canvas.restore();
        canvas.restore();
    }

    private void startAnimation() {
        if (animator != null) return;

        animator = ValueAnimator.ofFloat(0f, 360f);
        // One full turn every 30 s with a linear interpolator gives a constant 12 degrees per
        // second, and the wrap from 360 back to 0 leaves the meridians looking unchanged.
        animator.setDuration(30000L); // slow rotation
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(valueAnimator -> {
            rotationDeg = (Float) valueAnimator.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float dpToPx(float dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dp * dm.density;
    }
}

/*
 * Draws a custom menu: a hub of three stacked bitmaps, five item icons on an arc to its right, and
 * a settings icon in the bottom-right corner, all driven by the D-pad. Four infinite or one-shot
 * ValueAnimators (idle spin, spin impulse, circular drift, settings wobble), plus a scroll
 * animator, write into float fields that onDraw reads on every frame. onKeyDown moves
 * selectedIndex and eases scroll toward it, nudges the hub's spin and plays a sound. On select it
 * may store an action code before performClick, which the host reads once through
 * consumePendingAction. Animators and sounds are built in init and again on attach, then cancelled
 * and released on detach.
 */
package com.britelio.originalxbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Keeps all state on the UI thread. Key handling, animator callbacks and drawing share the fields
 * below without locking.
 */
public class OrbMenuView extends View {

    /**
     * Codes returned by consumePendingAction. Only the first item and the settings icon set a code
     * on select; selecting any other item leaves pendingAction as it was.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_SETTINGS = 1;
    public static final int ACTION_LIVE = 2;

    /**
     * Multiplies the item height and the settings icon margins, so every size derived from dp or
     * view height grows by half again.
     */
    private static final float UI_SCALE = 1.5f;

    // Layout geometry
    private static final float BASE_DEG = -18f;
    /**
     * Item i sits at BASE_DEG + (i - scroll) * STEP_DEG on the rim. The selected item lands at
     * -18°, which is above the horizontal because canvas y points down. With scroll = 2, item 4
     * sits at -18 + 2 * 18 = 18°.
     */
    private static final float STEP_DEG = 18f;

    /**
     * The rim radius is half the holder bitmap's smaller side times this factor. A 200 px holder
     * gives 100 * 1.38 = 138 px.
     */
    private static final float RIM_SCALE = 1.38f;

    /**
     * Height every item icon is scaled to. The settings icon uses 95% of it.
     */
    private float targetItemHeightPx = 0f;

    /**
     * Floor for an item's alpha factor. With five items and scroll within 0..4, the farthest item
     * is 4 steps away, giving 1 - 4 / 4.5 ≈ 0.11.
     */
    private static final float MIN_FADE = 0.06f;

    // Circle drift
    private float driftRadiusPx = 0f;

    // Holder fling spin trigger each navigation move.
    private static final float HOLDER_PUSH_DEG = 10f;
    /**
     * Length of the eased swing each navigation key starts. HOLDER_PUSH_DEG above is the swing's
     * end angle per direction.
     */
    private static final long HOLDER_PUSH_DURATION_MS = 420L;

    // Assets
    private Bitmap holderBitmap;
    /**
     * onDraw draws nothing at all while any of the three hub bitmaps is null.
     */
    private Bitmap circleBitmap;
    private Bitmap coreBitmap;

    /**
     * Idle and focused variants for each item, in menu order. Any of them may be null when no
     * matching drawable exists, and a null one is skipped when drawing.
     */
    private Bitmap liveBmp, liveFocusBmp;
    private Bitmap moviesBmp, moviesFocusBmp;
    private Bitmap seriesBmp, seriesFocusBmp;
    private Bitmap appsBmp, appsFocusBmp;
    private Bitmap extrasBmp, extrasFocusBmp;

    // Xbox settings icons: idle + focused
    private Bitmap settingsBmp, settingsFocusBmp;

    // Paints
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    // Drift animation
    private ValueAnimator driftAnimator;
    /**
     * Position in the 18 s drift loop. It becomes an angle around the layout center.
     */
    private float driftPhase = 0f;       // 0..1
    /**
     * Hub anchor set in onSizeChanged. The drift offset is added to it on each frame.
     */
    private int centerX, centerY;        // base center from layout

    // Idle holder spin
    private ValueAnimator holderSpinAnimator;
    /**
     * Angle in degrees, kept at or below 360 by subtracting a full turn.
     */
    private float holderBaseAngle = 0f;      // continuous idle spin

    // Fling spin
    private ValueAnimator holderImpulseAnimator;
    /**
     * Added to the idle angle. It is re-targeted rather than summed on each key press, so it stays
     * between -10 and 10 degrees.
     */
    private float holderImpulseAngle = 0f;   // eased towards the push target on each nav move

    // Menu state
    private final String[] menuItems = new String[]{"Live","Movies","Series","Apps","Extras"};
    /**
     * Index of the focused item. It stays at the last index while the settings icon holds focus.
     */
    private int selectedIndex = 0;
    /**
     * Fractional menu position that animates toward selectedIndex. Values between integers place
     * items between their slots during the 420 ms scroll.
     */
    private float scroll = 0f;
    private ValueAnimator scrollAnimator;

    // Reusable
    private final RectF dstRect = new RectF();

    // Sounds
    private SoundPool soundPool;
    /**
     * SoundPool sample IDs. A zero ID makes playUiSound skip SoundPool and use the matching
     * MediaPlayer.
     */
    private int sUp, sDown, sClick, sBack;
    /**
     * Fallback players for the same four clips, used when SoundPool is missing or fails to start a
     * stream.
     */
    private MediaPlayer mpUp, mpDown, mpClick, mpBack;

    // Background music (looping)
    private MediaPlayer bgPlayer;

    // Settings focus state & motion (dance)
    private boolean settingsFocused = false;
    /**
     * Drives the settings icon's wobble. When true, no item shows its focused bitmap.
     */
    private ValueAnimator settingsAnimator;
    private float settingsPhase = 0f;   // 0..1

    // Pending action to perform from Activity (set before performClick)
    private int pendingAction = ACTION_NONE;

    /**
     * All three constructors share the same setup through init.
     */
    public OrbMenuView(Context context) {
        super(context);
        init();
    }

    public OrbMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrbMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Decodes every bitmap once and sets the view up to take focus and clicks. It then starts
     * sounds and the looping animators, which onAttachedToWindow restarts after a detach has
     * stopped them.
     */
    private void init() {
        holderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xbox_holder);
        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xbox_circle);
        coreBitmap   = BitmapFactory.decodeResource(getResources(), R.drawable.xbox_core);

        liveBmp        = loadBmpAny("live");
        liveFocusBmp   = loadBmpAny("livefocus", "live_focus");
        moviesBmp      = loadBmpAny("movies");
        moviesFocusBmp = loadBmpAny("moviesfocus", "movies_focus");
        seriesBmp      = loadBmpAny("series");
        seriesFocusBmp = loadBmpAny("seriesfocus", "series_focus");
        appsBmp        = loadBmpAny("apps");
        appsFocusBmp   = loadBmpAny("appsfocus", "apps_focus");
        extrasBmp      = loadBmpAny("extras");
        extrasFocusBmp = loadBmpAny("extrasfocus", "extras_focus");

        // Xbox settings: try the common names
        settingsBmp      = loadBmpAny("xbox_settings", "settings");
        settingsFocusBmp = loadBmpAny("xbox_settingsfocus", "settingsfocus", "settings_focus");

        // Renders the view into a hardware layer, so the many invalidate calls from the animators
        // redraw it on the GPU.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

        // Matching scroll to the index means the first frame needs no scroll animation.
        scroll = selectedIndex;

        // Provisional size; onSizeChanged recomputes it from the real view height.
        targetItemHeightPx = dpToPx(48f) * UI_SCALE;

        // Animator start methods return early when already running, so the repeat calls on attach
        // do not stack animators.
        initSounds();
        startHolderIdleSpin();
        startDrift();
        startSettingsMotion();
    }

    /**
     * Builds each sound object only when its field is null, so it is safe to call again after
     * releaseSounds.
     */
    private void initSounds() {

        try {
            if (soundPool == null) {
                AudioAttributes attrs = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                // Up to six clips can overlap, so rapid key presses do not cut each other off.
                soundPool = new SoundPool.Builder()
                        .setMaxStreams(6)
                        .setAudioAttributes(attrs)
                        .build();

                sUp    = soundPool.load(getContext(), R.raw.homeup,    1);
                sDown  = soundPool.load(getContext(), R.raw.homedown,  1);
                sClick = soundPool.load(getContext(), R.raw.homeclick, 1);
                sBack  = soundPool.load(getContext(), R.raw.homeback,  1);
            }
        } catch (Throwable ignored) { soundPool = null; }

        // MediaPlayer.create returns null on failure. A null player is skipped by setMpVolume,
        // playUiSound and releaseMp.
        try { if (mpUp    == null) mpUp    = MediaPlayer.create(getContext(), R.raw.homeup); } catch (Throwable ignored) {}
        try { if (mpDown  == null) mpDown  = MediaPlayer.create(getContext(), R.raw.homedown); } catch (Throwable ignored) {}
        try { if (mpClick == null) mpClick = MediaPlayer.create(getContext(), R.raw.homeclick); } catch (Throwable ignored) {}
        try { if (mpBack  == null) mpBack  = MediaPlayer.create(getContext(), R.raw.homeback); } catch (Throwable ignored) {}

        setMpVolume(mpUp,    1f);
        setMpVolume(mpDown,  1f);
        setMpVolume(mpClick, 1f);
        setMpVolume(mpBack,  1f);
    }

    private void setMpVolume(MediaPlayer mp, float v) {
        if (mp != null) {
            try { mp.setVolume(v, v); } catch (Throwable ignored) {}
        }
    }

    /**
     * Tries SoundPool first at full volume, priority 2, no loop and normal rate. A zero stream ID
     * or an exception counts as failure and triggers the fallback player.
     */
    private void playUiSound(int soundId, MediaPlayer mpFallback) {
        boolean spOk = false;
        try {
            if (soundPool != null && soundId != 0) {
                int stream = soundPool.play(soundId, 1f, 1f, 2, 0, 1f);
                spOk = stream != 0;
            }
        } catch (Throwable ignored) {}

        //  Use MediaPlayer as fallback
        if (!spOk && mpFallback != null) {
            // Rewinds so a player that already finished or is mid-clip plays from the start again.
            try { mpFallback.seekTo(0); } catch (Throwable ignored) {}
            try { mpFallback.start(); } catch (Throwable ignored) {}
        }
    }
    // Public hooks for activity (start/stop background music)
    public void startHomeMusicNow() {
        startBackgroundMusic();
    }

    public void stopHomeMusicNow() {
        stopBackgroundMusic();
    }

    // Background looping music
    private void startBackgroundMusic() {
        try {
            if (bgPlayer == null) {
                bgPlayer = MediaPlayer.create(getContext(), R.raw.homeenginroom);
                if (bgPlayer == null) return;

                try { bgPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); } catch (Throwable ignored) {}

                bgPlayer.setLooping(true);

                // In case the initial play fails for any reason, clean up
                bgPlayer.setOnErrorListener((mp, what, extra) -> {
                    // If something goes wrong, try to avoid crashing the app
                    stopBackgroundMusic();
                    return true;
                });

                try { bgPlayer.start(); } catch (Throwable ignored) {}
            } else {
                try { if (!bgPlayer.isPlaying()) bgPlayer.start(); } catch (Throwable ignored) {}
            }
        } catch (Throwable t) {
            stopBackgroundMusic();
        }
    }

    /**
     * The finally block always clears the field, even if stop or release throws, so
     * startBackgroundMusic builds a new player next time.
     */
    private void stopBackgroundMusic() {
        try {
            if (bgPlayer != null) {
                try { if (bgPlayer.isPlaying()) bgPlayer.stop(); } catch (Throwable ignored) {}
                try { bgPlayer.release(); } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {
        } finally {
            bgPlayer = null;
        }
    }

    /**
     * Releases the pool and all four fallback players, nulling each field so initSounds rebuilds
     * them on the next attach. The background music is also stopped.
     */
    private void releaseSounds() {
        try { if (soundPool != null) soundPool.release(); } catch (Throwable ignored) {}
        soundPool = null;

        releaseMp(mpUp);    mpUp    = null;
        releaseMp(mpDown);  mpDown  = null;
        releaseMp(mpClick); mpClick = null;
        releaseMp(mpBack);  mpBack  = null;

        stopBackgroundMusic();
    }

    private void releaseMp(MediaPlayer mp) {
        if (mp != null) {
            try { mp.stop(); } catch (Throwable ignored) {}
            try { mp.release(); } catch (Throwable ignored) {}
        }
    }

    /**
     * Looks up each name in order among the package's drawables and decodes the first that exists.
     * getIdentifier returns 0 for an unknown name, so earlier names take priority.
     */
    private Bitmap loadBmpAny(String... candidates) {
        // Tries drawable/<name> for each candidate, returns the first one found
        String pkg = getContext().getPackageName();
        for (String name : candidates) {
            int resId = getResources().getIdentifier(name, "drawable", pkg);
            if (resId != 0) return BitmapFactory.decodeResource(getResources(), resId);

        }
        return null; // keep null; will be skipped when drawing
    }

    /**
     * Example: 48 dp on a density-2 screen gives 96 px, which the callers then scale by 1.5 to 144
     * px.
     */
    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Restores everything onDetachedFromWindow tore down: sounds, the three looping animators and
     * the music.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the sounds that an earlier detach released; initSounds skips those still held.
        initSounds();
        startHolderIdleSpin();
        startDrift();
        startSettingsMotion();
        // Focus is requested on a later loop pass, after attach finishes, so the D-pad keys reach
        // onKeyDown.
        post(() -> {
            requestFocus();
            setFocusable(true);
            setFocusableInTouchMode(true);
        });
        // Start music
        startHomeMusicNow();

    }

    /**
     * Animators are cancelled before sounds are released, so no update callback redraws a detached
     * view.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopAnims();
        // Release MediaPlayer/SoundPool and stop the background music
        releaseSounds();

        super.onDetachedFromWindow();
    }

    /**
     * Cancels each animator and clears its field. The start methods' isRunning checks then see
     * null and build new ones.
     */
    private void stopAnims() {
        if (holderSpinAnimator != null) { holderSpinAnimator.cancel(); holderSpinAnimator = null; }
        if (holderImpulseAnimator != null) { holderImpulseAnimator.cancel(); holderImpulseAnimator = null; }
        if (scrollAnimator != null) { scrollAnimator.cancel(); scrollAnimator = null; }
        if (driftAnimator != null) { driftAnimator.cancel(); driftAnimator = null; }
        if (settingsAnimator != null) { settingsAnimator.cancel(); settingsAnimator = null; }
    }

    // Idle holder spin
    private void startHolderIdleSpin() {
        if (holderSpinAnimator != null && holderSpinAnimator.isRunning()) return;
        holderSpinAnimator = ValueAnimator.ofFloat(0f, 1f);
        holderSpinAnimator.setDuration(1000);
        holderSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        holderSpinAnimator.setInterpolator(new LinearInterpolator());
        holderSpinAnimator.addUpdateListener(a -> {
            holderBaseAngle += 1f / 24f; // fixed step per animation frame
            if (holderBaseAngle > 360f) holderBaseAngle -= 360f;
            invalidate();
        });
        holderSpinAnimator.start();
    }

    // Impulse spin on nav press
    private void nudgeHolderSpin(int dir) {
    // cancel previous impulse so they don't accumulate
    if (holderImpulseAnimator != null) holderImpulseAnimator.cancel();

    // Eases from wherever the last impulse left off. After a right press (angle 10), a left press
    // swings from 10 to -10, and a second right press stays at 10.
    final float start = holderImpulseAngle;
    final float target = dir * HOLDER_PUSH_DEG;

    holderImpulseAnimator = ValueAnimator.ofFloat(0f, 1f);
    holderImpulseAnimator.setDuration(HOLDER_PUSH_DURATION_MS);
    holderImpulseAnimator.setInterpolator(new LinearInterpolator());
    holderImpulseAnimator.addUpdateListener(a -> {
        float t = (float) a.getAnimatedValue();
        // Cubic-out covers most of the distance early. At t = 0.5 the eased value is 1 - 0.5³ =
        // 0.875.
        float eased = 1f - (float)Math.pow(1f - t, 3); // cubic-out
        holderImpulseAngle = start + (target - start) * eased;
        invalidate();
    });
    holderImpulseAnimator.start();
}


    // Circle drift
    private void startDrift() {
        if (driftAnimator != null && driftAnimator.isRunning()) return;
        driftAnimator = ValueAnimator.ofFloat(0f, 1f);
        driftAnimator.setDuration(18000);
        driftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        driftAnimator.setInterpolator(new LinearInterpolator());
        driftAnimator.addUpdateListener(a -> { driftPhase = (float) a.getAnimatedValue(); invalidate(); });
        driftAnimator.start();
    }

    /**
     * One wobble cycle of the settings icon every 7 s. onDraw turns settingsPhase into a sine.
     */
    private void startSettingsMotion() {
        if (settingsAnimator != null && settingsAnimator.isRunning()) return;
        settingsAnimator = ValueAnimator.ofFloat(0f, 1f);
        settingsAnimator.setDuration(7000);
        settingsAnimator.setRepeatCount(ValueAnimator.INFINITE);
        settingsAnimator.setInterpolator(new LinearInterpolator());
        settingsAnimator.addUpdateListener(a -> { settingsPhase = (float) a.getAnimatedValue(); invalidate(); });
        settingsAnimator.start();
    }

    /**
     * Anchors the hub at 23% of the width and 48% of the height. Item height and drift radius each
     * take the larger of a dp floor and a share of the view size. With h = 1080 at density 2, the
     * item height is max(88, 64.8) * 1.5 = 132 px and the drift radius is max(20, 13.5) = 20 px.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = (int)(w * 0.23f);
        centerY = (int)(h * 0.48f);

        targetItemHeightPx = Math.max(dpToPx(44f), h * 0.06f) * UI_SCALE;

        driftRadiusPx = Math.max(dpToPx(10f), Math.min(w, h) * 0.0125f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without all three hub bitmaps the whole frame is skipped, including the items and the
        // settings icon.
        if (holderBitmap == null || circleBitmap == null || coreBitmap == null) return;

        // Circle drift
        float ang = (float)(driftPhase * (Math.PI * 2.0));
        // Offsets the hub center along a circle of driftRadiusPx. The items are placed relative to
        // this moving center, so they drift with it.
        float offX = (float) Math.cos(ang) * driftRadiusPx;
        float offY = (float) Math.sin(ang) * driftRadiusPx;
        float cx = centerX + offX;
        float cy = centerY + offY;

        // Draw holder, rotate = idle spin + fling impulse
        float holderAngle = holderBaseAngle + holderImpulseAngle;
        // The save/restore pair confines the rotation to the holder. The circle, core and items
        // are drawn unrotated.
        canvas.save();
        canvas.translate(cx, cy);
        canvas.rotate(holderAngle);
        canvas.drawBitmap(holderBitmap,
                -holderBitmap.getWidth() / 2f,
                -holderBitmap.getHeight() / 2f,
                null);
        canvas.restore();

        // Draw static circle & core
        canvas.drawBitmap(circleBitmap, cx - circleBitmap.getWidth() / 2f, cy - circleBitmap.getHeight() / 2f, null);
        // Both bitmaps are centered on the drifting point, over the spinning holder.
        canvas.drawBitmap(coreBitmap,   cx - coreBitmap.getWidth()   / 2f, cy - coreBitmap.getHeight()   / 2f, null);

        // Layout-driven rim radius
        float holderRadiusPx = Math.min(holderBitmap.getWidth(), holderBitmap.getHeight()) / 2f;
        // Uses the bitmap's own pixel size, not the view size, so the rim radius does not change
        // with the layout.
        float radiusX = holderRadiusPx * RIM_SCALE;

        // Draw items
        for (int i = 0; i < menuItems.length; i++) {
            // rel is the item's signed distance from the scroll position. With scroll = 1.5, item
            // 0 has rel = -1.5 and sits at -18 - 27 = -45°.
            float rel = i - scroll;
            float absRel = Math.abs(rel);
            float theta = BASE_DEG + rel * STEP_DEG;
            float rad = (float) Math.toRadians(theta);

            // Alpha falls off linearly with distance: 1 at the selected slot and 1 - 2 / 4.5 ≈
            // 0.56 two slots away.
            float edgeFade = Math.max(MIN_FADE, 1f - absRel / 4.5f);
            if (edgeFade < 0.08f) continue;

            // The focused bitmap shows only for the selected item while the settings icon is not
            // focused.
            boolean isFocused = !settingsFocused && (i == selectedIndex);
            Bitmap bmp = getItemBitmap(i, isFocused);
             if (bmp == null) continue;

            float ix = cx + (float)Math.cos(rad) * radiusX;
            float iy = cy + (float)Math.sin(rad) * radiusX;

            // Math.max(1f, …) guards against division by a zero-height bitmap. The width follows
            // the same factor, which keeps the aspect ratio.
            float scale = targetItemHeightPx / Math.max(1f, bmp.getHeight());
            float drawH = bmp.getHeight() * scale;
            float drawW = bmp.getWidth()  * scale;

            itemPaint.setAlpha(clamp255((int)(edgeFade * 255f)));
            // The icon's left edge sits on the rim point and it is centered vertically, so each
            // icon extends outward to the right of its rim position.
            dstRect.set(ix, iy - drawH/2f, ix + drawW, iy + drawH/2f);
            canvas.drawBitmap(bmp, null, dstRect, itemPaint);
        }

        // Draw settings icon (dancing)
        drawSettingsButton(canvas);
    }

    // Settings dance drawing

    private void drawSettingsButton(Canvas canvas) {
        // Keeps the icon at a fixed margin from the view's bottom-right corner and scales it to
        // 95% of the item height.
        Bitmap icon = settingsFocused ? settingsFocusBmp : settingsBmp;
        if (icon == null) return;

        final float marginRight = dpToPx(10f) * UI_SCALE;
        final float marginBottom = dpToPx(36f) * UI_SCALE;

        float iconH = targetItemHeightPx * 0.95f;
        float iconS = iconH / Math.max(1f, icon.getHeight());
        float drawW = icon.getWidth()  * iconS;
        float drawH = icon.getHeight() * iconS;

        float left = getWidth()  - marginRight - drawW;
        float top  = getHeight() - marginBottom - drawH;

        float cx = left + drawW / 2f;
        float cy = top  + drawH / 2f;

        // One sine drives all four wobble terms, so they peak together. At s = 1: scale 1.022,
        // rotation 1.7°, x-skew 0.05, and vertical scale 0.986.
        float s = (float)Math.sin(settingsPhase * 2.0 * Math.PI);
        float scale = 1f + 0.022f * s;            // 0.978..1.022
        float rotDeg = (s * 1.7f);                // approx ~1.7°
        float skewX = (s * 0.05f);                // horizontal skew
        float skewY = (s * 0.014f);               // vertical micro squash

        // Translating to the icon center first makes rotate, scale and skew pivot on that center.
        // The final translate returns to view coordinates for the drawBitmap call.
        canvas.save();
        canvas.translate(cx, cy);
        canvas.rotate(rotDeg);
        canvas.scale(scale, 1f - skewY);
        canvas.skew(skewX, 0f);
        canvas.translate(-cx, -cy);

        // The shared paint still holds the last item's fade, so its alpha is reset to draw the
        // icon fully opaque.
        itemPaint.setAlpha(255);
        dstRect.set(left, top, left + drawW, top + drawH);
        canvas.drawBitmap(icon, null, dstRect, itemPaint);

        canvas.restore();
    }

    /**
     * Maps a menu index to its bitmap pair. Indexes outside 0..4 give null, which the draw loop
     * skips.
     */
    private Bitmap getItemBitmap(int i, boolean focused) {
        switch (i) {
            case 0: return focused ? liveFocusBmp   : liveBmp;
            case 1: return focused ? moviesFocusBmp : moviesBmp;
            case 2: return focused ? seriesFocusBmp : seriesBmp;
            case 3: return focused ? appsFocusBmp   : appsBmp;
            case 4: return focused ? extrasFocusBmp : extrasBmp;
            default: return null;
        }
    }

    /**
     * Keeps alpha inside Paint's 0..255 range.
     */
    private static int clamp255(int v) {
        return (v < 0) ? 0 : (v > 255) ? 255 : v;
    }

    /**
     * Handles select keys first, then the keys that matter while settings is focused, then arc
     * navigation. Every recognized key is consumed; other keys go to View.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {

            // Plays both the custom click clip and the platform click effect before the action is
            // chosen.
            playUiSound(sClick, mpClick);
            try { playSoundEffect(SoundEffectConstants.CLICK); } catch (Throwable ignored) {}

            // actions on select:
            if (!settingsFocused && selectedIndex == 0) {
                // The music is stopped before the click, so it is already silent when the host
                // opens the next screen.
                stopHomeMusicNow();
                pendingAction = ACTION_LIVE;
                performClick();
                return true;
            }
            if (settingsFocused) {
                stopHomeMusicNow();
                pendingAction = ACTION_SETTINGS;
                performClick();
                return true;
            }

            // Items 1..4 fire the click without setting pendingAction, so the host sees whatever
            // code was left unconsumed, normally ACTION_NONE.
            performClick();
            return true;
        }

        if (settingsFocused) {
            // Returning from settings gives focus back to the last item. selectedIndex is still 4,
            // so no scroll is needed. Up plays the up clip and left plays the down clip.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                settingsFocused = false;
                nudgeHolderSpin(-1);

                // Up/Left sounds
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    playUiSound(sUp, mpUp);
                } else {
                    playUiSound(sDown, mpDown);
                }
                invalidate();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Right and down have nowhere further to go from settings, so they are swallowed
                // without sound.
                return true;
            }
        }

        int dir = 0;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) dir = +1;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT  || keyCode == KeyEvent.KEYCODE_DPAD_UP)   dir = -1;

        if (dir != 0) {
            // From the last item, right or down moves focus to the settings icon instead of
            // clamping.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (selectedIndex == menuItems.length - 1) {
                    settingsFocused = true;
                    nudgeHolderSpin(+1);
                    playUiSound(sDown, mpDown);
                    try { playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN); } catch (Throwable ignored) {}
                    invalidate();
                    return true;
                }
            }

            int next = selectedIndex + dir;
            // Clamping keeps the index within 0..4. At index 0, a left press still nudges the hub
            // and plays a sound but does not scroll.
            if (next < 0) next = 0;
            if (next > menuItems.length - 1) next = menuItems.length - 1;

            nudgeHolderSpin(dir);

            if (dir < 0) {
                playUiSound(sUp, mpUp);
            } else {
                playUiSound(sDown, mpDown);
            }
            try {
                playSoundEffect(dir >= 0 ? SoundEffectConstants.NAVIGATION_DOWN : SoundEffectConstants.NAVIGATION_UP);
            } catch (Throwable ignored) {}

            // The scroll animation starts only when the index actually changed.
            if (next != selectedIndex) {
                selectedIndex = next;
                animateScrollTo(selectedIndex);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The host's OnClickListener runs inside this call and is expected to read
     * consumePendingAction.
     */
    @Override
    public boolean performClick() {
        // Triggers any OnClickListener; pendingAction tells which UI to open
        return super.performClick();
    }

    /**
     * Starts from the current scroll value, not the old index, so a key press mid-animation
     * continues smoothly from where the items are.
     */
    private void animateScrollTo(int targetIndex) {
        if (scrollAnimator != null) scrollAnimator.cancel();
        scrollAnimator = ValueAnimator.ofFloat(scroll, targetIndex);
        scrollAnimator.setDuration(420);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.addUpdateListener(a -> { scroll = (float) a.getAnimatedValue(); invalidate(); });
        scrollAnimator.start();
    }

    /**
     * Plays the back sound on Home.
     */
    public void playBackSound() {
        playUiSound(sBack, mpBack);
    }

    /** Current menu index (0..4). */
    public int getSelectedIndex() {
        // Stays at the last index while the settings icon is focused.
        return selectedIndex;
    }

    /** Consume last click action so the Activity knows what to open. */
    public int consumePendingAction() {
        // Resets after reading, so each action code is delivered exactly once.
        int a = pendingAction;
        pendingAction = ACTION_NONE;
        return a;
    }
}

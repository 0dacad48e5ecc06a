/*
 * Runs a home screen that first plays an intro video over the layout, then reveals a muted,
 * looping background video and the orb menu and starts its music. Clicks on the menu open
 * settings, live TV or the apps screen. Each launch first zooms and blurs a snapshot of the
 * screen, then starts the target activity with no system animation. The introFinished flag decides
 * whether key presses and the lifecycle callbacks act on the intro or on the home media. Key
 * presses during the intro skip it, and BACK on the home screen plays a sound.
 */
package com.britelio.originalxbox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    private VideoView bgVideo;
    private Uri bgUri;
    private OrbMenuView orbMenuView;

    private VideoView introVideo;
    /**
     * Set once by finishIntroAndShowHome and never reset. It gates the key handling and the
     * onResume and onPause branches.
     */
    private boolean introFinished = false;

    /**
     * These flags block a second launch while a transition runs. Each is cleared in the
     * transition's end action, right after startActivity.
     */
    private boolean launchingApps = false;
    private boolean launchingSettings = false;
    private boolean launchingLive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and background are set before super.onCreate and setContentView,
        // because window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.black);

        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applyTrueFullscreen();

        setContentView(R.layout.activity_main);

        bgVideo = findViewById(R.id.bgVideo);
        orbMenuView = findViewById(R.id.orbMenu);

        // SOLO fondo vídeo
        bgUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.xbox_bg);

        // Both home views stay hidden through the intro. startHome or onResume makes them visible
        // again.
        if (bgVideo != null) bgVideo.setVisibility(View.INVISIBLE);
        if (orbMenuView != null) orbMenuView.setVisibility(View.INVISIBLE);

        // Click en home
        if (orbMenuView != null) {
            orbMenuView.setOnClickListener(v -> {

                // A pending action is checked before the selection, so it takes priority. Without
                // one, only selected index 3 does anything (it opens apps), and every other index
                // is ignored.
                int pending = orbMenuView.consumePendingAction();

                // 1 = ajustes
                if (pending == 1) {
                    startSettingsWithOgZoom();
                    return;
                }

                // 2 = TV en directo
                if (pending == 2) {
                    startLiveWithOgZoom();
                    return;
                }

                int curSel = orbMenuView.getSelectedIndex();
                if (curSel == 3) startAppsWithOgZoom();
            });
        }

        startIntroThenHome();
    }

    /**
     * Applies immersive mode. On API 28 and up it lets content draw into the short-edge cutout,
     * and on 30 and up it stops the decor fitting system windows. Returning CONSUMED means child
     * views never receive insets. Every failure is swallowed.
     */
    private void applyTrueFullscreen() {
        ImmersiveUtil.apply(this);

        if (Build.VERSION.SDK_INT >= 28) {
            try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            } catch (Throwable ignored) {}
        }

        if (Build.VERSION.SDK_INT >= 30) {
            try {
                getWindow().setDecorFitsSystemWindows(false);
                View decor = getWindow().getDecorView();
                decor.setOnApplyWindowInsetsListener((v, insets) -> WindowInsets.CONSUMED);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * The transition takes its snapshot synchronously, before hideHomeUiForTransition runs, so the
     * snapshot still shows the visible home UI. If the window has no size yet, the activity starts
     * immediately and hiding follows.
     */
    private void startAppsWithOgZoom() {
        if (launchingApps) return;
        launchingApps = true;

        doOgZoomBlurTransition(() -> {
            Intent i = new Intent(MainActivity.this, AppsActivity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
            launchingApps = false;
        });

        hideHomeUiForTransition();
    }

    private void startSettingsWithOgZoom() {
        if (launchingSettings) return;
        launchingSettings = true;

        doOgZoomBlurTransition(() -> {
            Intent i = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
            launchingSettings = false;
        });

        hideHomeUiForTransition();
    }

    private void startLiveWithOgZoom() {
        if (launchingLive) return;
        launchingLive = true;

        doOgZoomBlurTransition(() -> {
            Intent i = new Intent(MainActivity.this, LiveTvActivity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
            launchingLive = false;
        });

        hideHomeUiForTransition();
    }

    /**
     * Stops the menu music and pauses the background video so neither plays under the next
     * activity. onResume undoes this on return.
     */
    private void hideHomeUiForTransition() {
        try { if (orbMenuView != null) orbMenuView.stopHomeMusicNow(); } catch (Throwable ignored) {}
        try { if (bgVideo != null) bgVideo.pause(); } catch (Throwable ignored) {}

        if (bgVideo != null) bgVideo.setVisibility(View.INVISIBLE);
        if (orbMenuView != null) orbMenuView.setVisibility(View.INVISIBLE);
    }

    /**
     * Draws the decor view into a full-screen ARGB_8888 bitmap (1920x1080 takes about 8.3 MB). It
     * stacks a black scrim and then the snapshot on top of the content, and animates the snapshot
     * over 620 ms. With zero size, or no content ViewGroup, endAction runs at once with no
     * animation.
     */
    private void doOgZoomBlurTransition(Runnable endAction) {
        applyTrueFullscreen();

        View root = getWindow().getDecorView();
        int w = root.getWidth();
        int h = root.getHeight();
        if (w <= 0 || h <= 0) { endAction.run(); return; }

        final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(bmp);
        root.draw(c);

        final View contentRoot = getWindow().getDecorView().findViewById(android.R.id.content);
        if (!(contentRoot instanceof ViewGroup)) { endAction.run(); return; }
        final ViewGroup content = (ViewGroup) contentRoot;

        final View scrim = new View(this);
        scrim.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        scrim.setBackgroundColor(Color.BLACK);
        scrim.setAlpha(1f);

        final ImageView overlay = new ImageView(this);
        overlay.setImageBitmap(bmp);
        overlay.setScaleType(ImageView.ScaleType.FIT_XY);
        overlay.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // The scrim goes in first so that the overlay sits above it. As the overlay fades, black
        // shows instead of the hidden home views.
        content.addView(scrim);
        content.addView(overlay);

        overlay.setAlpha(1f);
        overlay.setScaleX(1f);
        overlay.setScaleY(1f);

        // RenderEffect exists only from API 31. Older devices get the zoom and fade with no blur.
        final boolean canBlur = Build.VERSION.SDK_INT >= 31;
        final long startMs = SystemClock.uptimeMillis();

        // The scale goes from 1 to 3.25 and alpha from 1 to 0. The decelerating curve makes most
        // of the growth happen early.
        overlay.animate()
                .scaleX(3.25f)
                .scaleY(3.25f)
                .alpha(0f)
                .setDuration(620)
                .setInterpolator(new DecelerateInterpolator(1.25f))
                .withStartAction(() -> {
                    applyTrueFullscreen();

                    // Starts from a zero-radius blur, so the first frame matches the unblurred
                    // snapshot.
                    if (canBlur) {
                        try {
                            overlay.setRenderEffect(
                                    RenderEffect.createBlurEffect(0f, 0f, Shader.TileMode.CLAMP)
                            );
                        } catch (Throwable ignored) {}
                    }
                })
                .withEndAction(() -> {
                    // Both added views are removed before endAction, so the home layout is clean
                    // when the user comes back.
                    try { content.removeView(overlay); } catch (Throwable ignored) {}
                    try { content.removeView(scrim); } catch (Throwable ignored) {}
                    endAction.run();
                })
                .start();

        // Ramps the blur per frame on the same 620 ms clock as the animation: radius = 3 + p*55.
        // At t=310 ms, p=0.5 gives 30.5. At p=1 it reaches 58 and stops reposting.
        if (canBlur) {
            overlay.postOnAnimation(new Runnable() {
                @Override public void run() {
                    long t = SystemClock.uptimeMillis() - startMs;
                    float p = Math.min(1f, t / 620f);
                    float blur = 3f + (p * 55f);
                    try {
                        overlay.setRenderEffect(
                                RenderEffect.createBlurEffect(blur, blur, Shader.TileMode.CLAMP)
                        );
                    } catch (Throwable ignored) {}
                    if (p < 1f) overlay.postOnAnimation(this);
                }
            });
        }
    }

    /* ================= INTRO ================= */

    private void startIntroThenHome() {
        // Returns early if an intro view already exists, so a repeat call never stacks a second
        // one.
        if (introVideo != null) return;

        applyTrueFullscreen();

        View root = getWindow().getDecorView().findViewById(android.R.id.content);
        // With no content ViewGroup, the intro is skipped and home starts directly, but
        // introFinished stays false.
        if (!(root instanceof ViewGroup)) { startHome(); return; }
        final ViewGroup content = (ViewGroup) root;

        introVideo = new VideoView(this);
        introVideo.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Added last, the VideoView covers the layout's own views.
        content.addView(introVideo);

        Uri introUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.xbox_intro);
        introVideo.setVideoURI(introUri);

        // Plays once at full volume. The background video, by contrast, is looped and muted.
        introVideo.setOnPreparedListener(mp -> {
            try { mp.setAudioStreamType(AudioManager.STREAM_MUSIC); } catch (Throwable ignored) {}
            mp.setLooping(false);
            mp.setVolume(1f, 1f);
            introVideo.start();
        });

        introVideo.setOnCompletionListener(mp -> finishIntroAndShowHome());

        // Returning true marks the error handled, so the completion listener does not also fire.
        // The user goes straight to home.
        introVideo.setOnErrorListener((mp, what, extra) -> {
            finishIntroAndShowHome();
            return true;
        });

        // Takes focus away from the still-hidden home views while the intro plays.
        introVideo.setFocusable(true);
        introVideo.setFocusableInTouchMode(true);
        introVideo.requestFocus();
    }

    /**
     * The guard lets completion, error and key skips all converge here but run only once. The view
     * is removed from its parent, or set to GONE if it has none.
     */
    private void finishIntroAndShowHome() {
        if (introFinished) return;
        introFinished = true;

        applyTrueFullscreen();

        if (introVideo != null) {
            try { introVideo.stopPlayback(); } catch (Throwable ignored) {}
            View parent = (View) introVideo.getParent();
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(introVideo);
            else introVideo.setVisibility(View.GONE);
            introVideo = null;
        }

        startHome();
    }

    private void startHome() {
        applyTrueFullscreen();

        if (bgVideo != null) bgVideo.setVisibility(View.VISIBLE);
        if (orbMenuView != null) orbMenuView.setVisibility(View.VISIBLE);

        ensureBgVideoPlayingNoSound();

        // música al entrar al home
        try { if (orbMenuView != null) orbMenuView.startHomeMusicNow(); } catch (Throwable ignored) {}

        if (orbMenuView != null) orbMenuView.requestFocus();
    }

    /**
     * Sets the URI again on every call, so each return to home reloads the background. Once
     * prepared, the video loops at zero volume.
     */
    private void ensureBgVideoPlayingNoSound() {
        if (bgVideo == null) return;

        try { bgVideo.setVideoURI(bgUri); } catch (Throwable ignored) {}
        bgVideo.setOnPreparedListener(mp -> {
            try { mp.setAudioStreamType(AudioManager.STREAM_MUSIC); } catch (Throwable ignored) {}
            mp.setLooping(true);

            // MUTE del fondo
            try { mp.setVolume(0f, 0f); } catch (Throwable ignored) {}

            try { bgVideo.start(); } catch (Throwable ignored) {}
        });
        // Returning true treats every background video error as handled, so nothing is shown to
        // the user.
        bgVideo.setOnErrorListener((mp, what, extra) -> true);

        try { if (!bgVideo.isPlaying()) bgVideo.start(); } catch (Throwable ignored) {}
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are handled, so each press is acted on once rather than again on
        // release.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            applyTrueFullscreen();

            int keyCode = event.getKeyCode();

            // During the intro, select, enter and BACK skip to home. They are consumed, so BACK
            // does not also reach the default handling.
            if (!introFinished) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                        || keyCode == KeyEvent.KEYCODE_BACK) {

                    finishIntroAndShowHome();
                    return true;
                }
            }

            // vuelta atrás con sonido (BACK en Home)
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (orbMenuView != null) orbMenuView.playBackSound();
                // NO return true: el evento sigue hacia la gestión normal
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The first resume after onCreate resumes the intro view created there. A missing intro before
     * it has finished triggers a rebuild, and the return keeps the home branch from running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyTrueFullscreen();

        if (!introFinished && introVideo != null) {
            try {
                if (!introVideo.isPlaying()) introVideo.start();
                introVideo.requestFocus();
            } catch (Throwable ignored) {}
        } else if (!introFinished && introVideo == null) {
            startIntroThenHome();
            return;
        }

        // Restores what hideHomeUiForTransition and onPause turned off when the user comes back
        // from another activity.
        if (introFinished) {
            if (bgVideo != null) bgVideo.setVisibility(View.VISIBLE);
            if (orbMenuView != null) orbMenuView.setVisibility(View.VISIBLE);

            ensureBgVideoPlayingNoSound();

            // música al volver al home desde otras Activities
            try { if (orbMenuView != null) orbMenuView.startHomeMusicNow(); } catch (Throwable ignored) {}

            if (orbMenuView != null) orbMenuView.requestFocus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // During the intro only the intro is paused. Home media has not started yet, so the method
        // returns before touching it.
        if (!introFinished && introVideo != null) {
            try {
                if (introVideo.isPlaying()) introVideo.pause();
            } catch (Throwable ignored) {}
            return;
        }

        try { if (bgVideo != null && bgVideo.isPlaying()) bgVideo.pause(); } catch (Throwable ignored) {}

        // parar sonido al salir
        try { if (orbMenuView != null) orbMenuView.stopHomeMusicNow(); } catch (Throwable ignored) {}
    }

    /**
     * Stops both players and the music and drops the view references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (introVideo != null) {
            try { introVideo.stopPlayback(); } catch (Throwable ignored) {}
            introVideo = null;
        }

        try { if (bgVideo != null) bgVideo.stopPlayback(); } catch (Throwable ignored) {}
        bgVideo = null;

        // parar sonido si la Activity muere
        try { if (orbMenuView != null) orbMenuView.stopHomeMusicNow(); } catch (Throwable ignored) {}
        orbMenuView = null;
    }
}

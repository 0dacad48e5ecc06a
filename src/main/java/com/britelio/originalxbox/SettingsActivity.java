/*
 * Shows a settings screen over a looping, muted background video and plays short sounds when it
 * opens, when focus moves and when it exits. When the menu reports the "Account" item, it opens a
 * dialog that loads three saved strings from private SharedPreferences and writes them back,
 * trimmed, on Go. While the dialog is open it bobs gently. On entry and exit, a bitmap snapshot of
 * the screen root is laid over the screen in an overlay: it starts blurred and fades away on
 * entry, and fades in with blur before finish() on back. The sound players are created in onCreate
 * and released in onDestroy, and the video pauses and resumes with the activity.
 */
package com.britelio.originalxbox;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

  /**
   * Preference file name and keys; all three values are stored as plain strings, and a missing key
   * reads back as an empty string.
   */
  private static final String PREFS = "fcd_account";
  private static final String K_DNS = "dns";
  private static final String K_USER = "user";
  private static final String K_PASS = "pass";

  private SettingsMenuView menuView;

  private VideoView bgVideo;
  private Dialog accountDialog;

  private View overlay;
  private ImageView overlaySnap;

  private MediaPlayer mpScroll, mpIn, mpOut;

  /**
   * Set once the exit animation starts, so repeated back presses cannot start it again or call
   * finish() twice.
   */
  private boolean finishingOut = false;

  /**
   * Holds the running hover loop so it can be cancelled before a new one starts, and on dismiss
   * and destroy.
   */
  private ValueAnimator hoverAnim;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Must be before super.onCreate() and before setContentView()
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);

    getWindow().setBackgroundDrawableResource(android.R.color.black);

    ImmersiveUtil.apply(this);

    setContentView(R.layout.activity_settings);
    // Suppresses the system transition, so the snapshot fade in animateIn is the only one seen.
    overridePendingTransition(0, 0);

    bgVideo = findViewById(R.id.bgVideoSettings);
    menuView = findViewById(R.id.settingsMenuView);

    overlay = findViewById(R.id.rootOverlaySettings);
    overlaySnap = findViewById(R.id.overlaySnapSettings);

    // The android.resource URI addresses the raw video by its resource id inside this package.
    Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.xbox_bg);
    bgVideo.setVideoURI(videoUri);
    bgVideo.setOnPreparedListener(mp -> {
      mp.setLooping(true);
      mp.setVolume(0f, 0f);
      bgVideo.start();
    });

    // MediaPlayer.create returns null on failure, and throwables are swallowed here, so any of the
    // three fields may be null; setVol, play and release each check for that.
    try { mpScroll = MediaPlayer.create(this, R.raw.appsscroll); } catch (Throwable ignored) {}
    try { mpIn = MediaPlayer.create(this, R.raw.menuin); } catch (Throwable ignored) {}
    try { mpOut = MediaPlayer.create(this, R.raw.menuout); } catch (Throwable ignored) {}

    setVol(mpScroll, 1.0f);
    setVol(mpIn, 1.0f);
    setVol(mpOut, 1.0f);

    // Only focus moves make a sound; onClick does nothing, and only an exact "Account" item string
    // opens the dialog.
    menuView.setSoundCallback(new SettingsMenuView.SoundCallback() {
      @Override public void onFocusMove() { play(mpScroll); }
      @Override public void onClick() {}

      @Override
      public void onItemClick(String item) {
        if ("Account".equals(item)) {
          showAccountDialog();
        }
      }
    });

    play(mpIn);
    animateIn();
  }

  private SharedPreferences prefs() {
    return getSharedPreferences(PREFS, MODE_PRIVATE);
  }

  private void showAccountDialog() {
    // Prevents a second dialog from stacking on one that is already showing.
    if (accountDialog != null && accountDialog.isShowing()) return;

    accountDialog = new Dialog(this);
    accountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    accountDialog.setContentView(R.layout.dialog_account);
    accountDialog.setCancelable(true);
    // Back inside the dialog cancels it; the same cleanup as the buttons then runs.
    accountDialog.setOnCancelListener(d -> dismissAccountDialog(false));

    Window w = accountDialog.getWindow();
    if (w != null) {
      w.setBackgroundDrawableResource(android.R.color.transparent);
      w.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      w.setGravity(Gravity.CENTER);
      w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

      WindowManager.LayoutParams lp = w.getAttributes();
      lp.dimAmount = 0.65f;
      w.setAttributes(lp);
    }

    View root = accountDialog.findViewById(R.id.dialogRoot);
    EditText edDns = accountDialog.findViewById(R.id.edDns);
    EditText edUser = accountDialog.findViewById(R.id.edUser);
    EditText edPass = accountDialog.findViewById(R.id.edPass);
    TextView btnCancel = accountDialog.findViewById(R.id.btnCancel);
    TextView btnGo = accountDialog.findViewById(R.id.btnGo);

    // The fields are refilled from preferences on every open, so edits discarded with Cancel do
    // not come back.
    edDns.setText(prefs().getString(K_DNS, ""));
    edUser.setText(prefs().getString(K_USER, ""));
    edPass.setText(prefs().getString(K_PASS, ""));

    // Shared by both buttons: the focused one scales to 106% over 160 ms at full opacity, and the
    // unfocused one returns to 100% at 0.9 alpha.
    View.OnFocusChangeListener btnFx = (v, hasFocus) -> {
      float s = hasFocus ? 1.06f : 1.0f;
      v.animate()
        .scaleX(s).scaleY(s)
        .setDuration(160)
        .setInterpolator(new DecelerateInterpolator())
        .start();
      v.setAlpha(hasFocus ? 1.0f : 0.90f);
    };

    btnCancel.setOnFocusChangeListener(btnFx);
    btnGo.setOnFocusChangeListener(btnFx);

    btnCancel.setOnClickListener(v -> dismissAccountDialog(true));

    // apply() writes asynchronously, so the animated dismiss does not wait on storage.
    btnGo.setOnClickListener(v -> {
      prefs().edit()
        .putString(K_DNS, safe(edDns.getText()))
        .putString(K_USER, safe(edUser.getText()))
        .putString(K_PASS, safe(edPass.getText()))
        .apply();

      dismissAccountDialog(true);
    });

    // Key-down on center or enter triggers the click and consumes the event; any other key returns
    // false, so D-pad focus movement still works.
    btnCancel.setOnKeyListener((v, keyCode, event) -> {
      if (event.getAction() == KeyEvent.ACTION_DOWN &&
        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
         keyCode == KeyEvent.KEYCODE_ENTER ||
         keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
        v.performClick();
        return true;
      }
      return false;
    });

    btnGo.setOnKeyListener((v, keyCode, event) -> {
      if (event.getAction() == KeyEvent.ACTION_DOWN &&
        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
         keyCode == KeyEvent.KEYCODE_ENTER ||
         keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
        v.performClick();
        return true;
      }
      return false;
    });

    accountDialog.show();

    // The start state is set after show(); over 320 ms the root grows from 88% scale, full
    // transparency and 10 dp lower to its normal size and place.
    if (root != null) {
      root.setScaleX(0.88f);
      root.setScaleY(0.88f);
      root.setAlpha(0f);
      root.setTranslationY(dp(10f));

      root.animate()
        .alpha(1f)
        .scaleX(1f)
        .scaleY(1f)
        .translationY(0f)
        .setDuration(320)
        .setInterpolator(new DecelerateInterpolator(1.2f))
        .start();


      startDialogHover(root);
    }

    // Focus starts on Go, so a single center press saves the prefilled values.
    btnGo.requestFocus();
  }

  private void startDialogHover(View root) {
    stopDialogHover();

    // p runs from 0 to 1 every 3200 ms, and sin(2πp) gives one full bob per cycle. At p = 0.25 the
    // sine is 1, giving a 6 dp drop (18 px at density 3) and 1.006 scale; at p = 0.75 it gives -6
    // dp and 0.994.
    hoverAnim = ValueAnimator.ofFloat(0f, 1f);
    hoverAnim.setDuration(3200);
    hoverAnim.setRepeatCount(ValueAnimator.INFINITE);
    hoverAnim.setRepeatMode(ValueAnimator.RESTART);
    hoverAnim.setInterpolator(new LinearInterpolator());
    // Waits out the 320 ms entry animation, which writes the same translation and scale.
    hoverAnim.setStartDelay(320);

    hoverAnim.addUpdateListener(anim -> {
      float p = (float) anim.getAnimatedValue();
      float y = (float) Math.sin(p * Math.PI * 2.0) * dp(6f);
      float z = 1f + ((float) Math.sin(p * Math.PI * 2.0) * 0.006f);

      root.setTranslationY(y);
      root.setScaleX(z);
      root.setScaleY(z);
    });

    hoverAnim.start();
  }

  /**
   * Cancelling stops further updates; the root keeps the offset and scale from its last frame.
   */
  private void stopDialogHover() {
    try {
      if (hoverAnim != null) {
        hoverAnim.cancel();
        hoverAnim = null;
      }
    } catch (Throwable ignored) {}
  }

  /**
   * With animate true, the root fades and shrinks to 90% over 220 ms before the dismiss. With
   * false, the dismiss happens at once, which the cancel listener uses because the dialog is
   * already closing. Either path clears the field and returns focus to the menu.
   */
  private void dismissAccountDialog(boolean animate) {
    if (accountDialog == null) return;

    View root = accountDialog.findViewById(R.id.dialogRoot);
    // The hover is stopped first so it does not keep writing scale while the exit animation does.
    stopDialogHover();

    if (animate && root != null) {
      root.animate()
        .alpha(0f)
        .scaleX(0.90f)
        .scaleY(0.90f)
        .setDuration(220)
        .setInterpolator(new DecelerateInterpolator())
        .withEndAction(() -> {
          try { accountDialog.dismiss(); } catch (Throwable ignored) {}
          accountDialog = null;
          menuView.requestFocus();
        })
        .start();
      return;
    }

    try { accountDialog.dismiss(); } catch (Throwable ignored) {}
    accountDialog = null;
    menuView.requestFocus();
  }

  /**
   * Null becomes the empty string; otherwise leading and trailing spaces are removed, so "  user "
   * is stored as "user".
   */
  private String safe(CharSequence cs) {
    return (cs == null) ? "" : cs.toString().trim();
  }

  private void setVol(MediaPlayer mp, float v) {
    if (mp == null) return;
    try { mp.setVolume(v, v); } catch (Throwable ignored) {}
  }

  private void play(MediaPlayer mp) {
    if (mp == null) return;
    // Rewinding first makes each call replay the clip from its start, even if the last play has
    // not ended.
    try { mp.seekTo(0); } catch (Throwable ignored) {}
    try { mp.start(); } catch (Throwable ignored) {}
  }

  /**
   * Draws the view into an ARGB bitmap of its current size; it returns null if that fails, for
   * instance when the view has zero width.
   */
  private Bitmap snapshot(View v) {
    try {
      Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(b);
      v.draw(c);
      return b;
    } catch (Throwable e) {
      return null;
    }
  }

  private void applyBlurIfPossible(ImageView iv, float radius) {
    if (iv == null) return;
    // RenderEffect exists only from Android 12 (API 31); on older devices the overlay animates
    // without blur.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      try {
        iv.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP));
      } catch (Throwable ignored) {}
    }
  }

  private void clearBlurIfPossible(ImageView iv) {
    if (iv == null) return;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      try { iv.setRenderEffect(null); } catch (Throwable ignored) {}
    }
  }

  // Fade in: blurred snapshot fades out, then blur off
  private void animateIn() {
    View root = findViewById(R.id.settingsRoot);
    if (root == null) return;

    // Posting defers the snapshot until after layout, when the root has a real size to draw.
    root.post(() -> {
      try {
        Bitmap snap = snapshot(root);
        if (snap != null) overlaySnap.setImageBitmap(snap);
      } catch (Throwable ignored) {}

      overlay.setVisibility(View.VISIBLE);

      // The snapshot starts fully opaque at 106% with an 18 px blur, covering the live screen. It
      // then shrinks to 100% while fading out over 620 ms, after which the overlay is hidden and
      // the blur is removed.
      overlaySnap.setAlpha(1f);
      overlaySnap.setScaleX(1.06f);
      overlaySnap.setScaleY(1.06f);
      applyBlurIfPossible(overlaySnap, 18f);

      overlaySnap.animate()
        .alpha(0f)
        .scaleX(1f)
        .scaleY(1f)
        .setDuration(620)
        .setInterpolator(new DecelerateInterpolator(1.25f))
        .withEndAction(() -> {
          overlay.setVisibility(View.GONE);
          clearBlurIfPossible(overlaySnap);
        })
        .start();
    });
  }

  // Fade out on back: snapshot fades in, scales up with blur, then finish
  private void animateOutAndFinish() {
    if (finishingOut) return;
    finishingOut = true;

    View root = findViewById(R.id.settingsRoot);
    // With no root to snapshot, the activity finishes immediately without a transition.
    if (root == null) {
      finish();
      overridePendingTransition(0, 0);
      return;
    }

    try {
      Bitmap snap = snapshot(root);
      if (snap != null) overlaySnap.setImageBitmap(snap);
    } catch (Throwable ignored) {}

    overlay.setVisibility(View.VISIBLE);

    // This reverses the entry: over 520 ms the snapshot goes from clear and 100% scale to opaque
    // at 106%, with blur applied as it starts; finish() runs only at the end.
    overlaySnap.setAlpha(0f);
    overlaySnap.setScaleX(1.0f);
    overlaySnap.setScaleY(1.0f);

    overlaySnap.animate()
      .alpha(1f)
      .scaleX(1.06f)
      .scaleY(1.06f)
      .setDuration(520)
      .setInterpolator(new DecelerateInterpolator(1.25f))
      .withStartAction(() -> applyBlurIfPossible(overlaySnap, 18f))
      .withEndAction(() -> {
        finish();
        overridePendingTransition(0, 0);
      })
      .start();
  }

  @Override
  public void onBackPressed() {
    // Back closes an open dialog first; only a press with no dialog showing plays the exit sound
    // and leaves.
    if (accountDialog != null && accountDialog.isShowing()) {
      dismissAccountDialog(true);
      return;
    }

    play(mpOut);
    animateOutAndFinish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Immersive mode is reapplied on every resume as well as in onCreate.
    ImmersiveUtil.apply(this);
    try {
      // Restarts the background video that onPause paused.
      if (bgVideo != null && !bgVideo.isPlaying()) bgVideo.start();
    } catch (Throwable ignored) {}
  }

  @Override
  protected void onPause() {
    super.onPause();
    try {
      if (bgVideo != null && bgVideo.isPlaying()) bgVideo.pause();
    } catch (Throwable ignored) {}
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The hover loop is stopped and the dialog dismissed before the players are released; nulling
    // the fields makes any later play or setVol call skip them.
    stopDialogHover();

    try { if (accountDialog != null) accountDialog.dismiss(); } catch (Throwable ignored) {}
    accountDialog = null;

    release(mpScroll); mpScroll = null;
    release(mpIn);     mpIn = null;
    release(mpOut);    mpOut = null;
  }

  /**
   * Each player is stopped and then released, and each step is guarded on its own, so a failed
   * stop still lets release run.
   */
  private void release(MediaPlayer mp) {
    if (mp == null) return;
    try { mp.stop(); } catch (Throwable ignored) {}
    try { mp.release(); } catch (Throwable ignored) {}
  }

  /**
   * Converts density-independent pixels to pixels, for example 6 dp at density 2.0 gives 12 px.
   */
  private float dp(float dp) {
    return dp * getResources().getDisplayMetrics().density;
  }
}

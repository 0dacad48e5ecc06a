/*
 * Shows a full-screen, five-column grid of every launchable app, with a muted looping background
 * video, and launches the chosen app when a tile is clicked. The app list is built once in
 * onCreate from two launcher queries, merged by package and sorted by label. A main-thread ticker
 * runs every 16 ms between onResume and onPause. Each tick it drifts the grid in an 18-second
 * circle, offsets each tile, and rotates each holder, using per-view float[] parameters stored in
 * view tags when children attach. D-pad presses and focus changes share one throttled sound. Back
 * plays a sound and shrinks and fades the root before finishing.
 */
package com.britelio.originalxbox;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsActivity extends AppCompatActivity {

    private RecyclerView grid;
    private VideoView bgVideo;

    private SimpleSfxPlayer sfx;

    /**
     * Fraction of the 18-second drift cycle, from 0 up to but not including 1; the ticker writes
     * it and applyMotionToVisibleChildren reads it.
     */
    private float driftPhase = 0f;
    /**
     * Stays 0 until the posted size measurement in onCreate runs, so the first ticks move nothing.
     */
    private float driftRadiusPx = 0f;

    private float baseRotDeg = 0f;
    /**
     * Time origin for the steady holder rotation; elapsed time since this value drives the
     * rotation angle.
     */
    private long rotStartMs = 0L;

    /**
     * The fixed seed gives the same sequence of tile and holder parameters each time the activity
     * is created.
     */
    private final Random rng = new Random(1337);
    /**
     * Set once the exit animation starts, so later Back presses do not start it again.
     */
    private boolean finishingOut = false;

    private long lastFocusSfxMs = 0L;

    private final Handler motionHandler = new Handler(Looper.getMainLooper());
    /**
     * Example: at uptime 27000 ms, 27000 % 18000 = 9000, so the phase is 0.5 and the grid sits at
     * the far left of its circle.
     */
    private final Runnable motionTick = new Runnable() {
        @Override public void run() {
            if (grid == null) return;
            long now = SystemClock.uptimeMillis();
            long period = 18_000L;
            driftPhase = (float) (now % period) / period;
            applyMotionToVisibleChildren(now);
            motionHandler.postDelayed(this, 16L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this runs
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.black);
        ImmersiveUtil.apply(this);

        setContentView(R.layout.activity_apps);

        // suppression animations system
        overridePendingTransition(0, 0);

        bgVideo = findViewById(R.id.bgVideoApps);
        grid = findViewById(R.id.appsGrid);

        grid.setClipToPadding(false);
        grid.setClipChildren(false);

        sfx = new SimpleSfxPlayer(this);

        // Builds an android.resource URI that points VideoView at the bundled raw video.
        Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.xbox_bg);
        bgVideo.setVideoURI(videoUri);
        bgVideo.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            mp.setVolume(0f, 0f);
            bgVideo.start();
        });

        List<AppEntry> apps = loadLaunchableApps();

        // The same column count goes to the layout manager and to the spacing decoration, which
        // computes per-column offsets from it.
        final int columns = 5;
        GridLayoutManager glm = new GridLayoutManager(this, columns);
        grid.setLayoutManager(glm);
        grid.setHasFixedSize(true);

        final int hSpacePx = dpToPxInt(10f);
        final int vSpacePx = dpToPxInt(22f);
        grid.addItemDecoration(new GridSpacingDecoration(columns, hSpacePx, vSpacePx));

        // The focus reporter is wired to the same throttled sound as the D-pad keys, so a press
        // that moves focus fires both paths but plays once.
        AppsGridAdapter adapter = new AppsGridAdapter(apps, entry -> {
            try {
                PackageManager pm = getPackageManager();
                Intent launch = pm.getLaunchIntentForPackage(entry.packageName);
                // A leanback-only package falls back to its leanback launch intent. A package
                // with neither is skipped. A failing startActivity is swallowed so a tap cannot
                // crash the screen.
                if (launch == null) launch = pm.getLeanbackLaunchIntentForPackage(entry.packageName);
                if (launch != null) startActivity(launch);
            } catch (Throwable ignored) {}
        }, position -> playFocusSfxThrottled());

        grid.setAdapter(adapter);

        grid.post(() -> {
            int w = grid.getWidth();
            int h = grid.getHeight();
            // Example at density 2 and a 1080 px short side: 10 dp is 20 px and 1080 × 0.0125 is
            // 13.5 px, so the radius is 20 px.
            driftRadiusPx = Math.max(dpToPx(10f), Math.min(w, h) * 0.0125f);
        });

        grid.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                View tile = view.findViewById(R.id.appTile);
                View holder = view.findViewById(R.id.appHolder);
                // Parameters are assigned only when a view has no tag yet, so a recycled view
                // keeps the values it first received.
                if (tile != null && tile.getTag() == null) tile.setTag(makeTileParams());
                if (holder != null && holder.getTag() == null) holder.setTag(makeHolderParams());
            }
            @Override public void onChildViewDetachedFromWindow(View view) {}
        });

        // Resets the rotation origin, so holders start at their base angle when the screen opens.
        rotStartMs = SystemClock.uptimeMillis();
        baseRotDeg = 0f;

        try {
            if (sfx != null) sfx.play(R.raw.menuin);
        } catch (Throwable ignored) {}

        animateMenuIn();

        grid.post(() -> {
            // With an empty list, or before the first layout, position 0 has no view, and no tile
            // takes focus.
            View v = (grid.getLayoutManager() != null) ? grid.getLayoutManager().findViewByPosition(0) : null;
            if (v != null) v.requestFocus();
        });

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startMotionTicker();
    }

    private void startMotionTicker() {
        // Removing the callback first means that calling this from both onCreate and onResume
        // never leaves two loops running.
        motionHandler.removeCallbacks(motionTick);
        motionHandler.post(motionTick);
    }

    private void stopMotionTicker() {
        motionHandler.removeCallbacks(motionTick);
    }

    private void applyMotionToVisibleChildren(long nowMs) {
        // The grid moves on a circle at 30% of the radius; each tile then adds its own smaller
        // orbit with its own phase.
        float t = (float) (2.0 * Math.PI * driftPhase);
        float gx = (float) Math.cos(t) * driftRadiusPx;
        float gy = (float) Math.sin(t) * driftRadiusPx;
        grid.setTranslationX(gx * 0.30f);
        grid.setTranslationY(gy * 0.30f);

        float dtSec = (nowMs - rotStartMs) / 1000f;
        // Rotation grows by 3.2 degrees per second; after 10 s it is 32 degrees, then scaled by
        // each holder's spin multiplier and added to its base angle.
        float rotDeg = baseRotDeg + 3.2f * dtSec;

        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (item == null) continue;

            View tile = item.findViewById(R.id.appTile);
            View holder = item.findViewById(R.id.appHolder);

            if (tile != null) {
                Object tObj = tile.getTag();
                if (tObj instanceof float[]) {
                    float[] p = (float[]) tObj;
                    float ampMul = p[0];
                    float phaseOff = p[1];
                    // Example with a 20 px radius and ampMul 1.0: the tile moves up to 2 px
                    // sideways and 1.6 px vertically.
                    float dx = (float) Math.cos(t + phaseOff) * (driftRadiusPx * 0.10f * ampMul);
                    float dy = (float) Math.sin(t + phaseOff) * (driftRadiusPx * 0.08f * ampMul);
                    tile.setTranslationX(dx);
                    tile.setTranslationY(dy);
                } else {
                    // A tile without float[] parameters is pinned back to its resting position.
                    tile.setTranslationX(0f);
                    tile.setTranslationY(0f);
                }
            }

            if (holder != null) {
                Object rObj = holder.getTag();
                float baseDeg = 0f;
                float spinMul = 1f;
                if (rObj instanceof float[]) {
                    float[] rp = (float[]) rObj;
                    baseDeg = rp[0];
                    spinMul = rp[1];
                }
                holder.setRotation(baseDeg + rotDeg * spinMul);
            }
        }
    }

    private float[] makeTileParams() {
        // ampMul falls in 0.75 up to 1.30; phaseOff spans a full circle in radians.
        float ampMul = 0.75f + rng.nextFloat() * 0.55f;
        float phaseOff = rng.nextFloat() * (float) (2.0 * Math.PI);
        return new float[]{ampMul, phaseOff};
    }

    private float[] makeHolderParams() {
        // baseDeg falls in −8 up to 8 degrees; spinMul in 0.75 up to 1.30.
        float baseDeg = (rng.nextFloat() * 16f) - 8f;
        float spinMul = 0.75f + rng.nextFloat() * 0.55f;
        return new float[]{baseDeg, spinMul};
    }

    private void animateMenuIn() {
        View root = findViewById(R.id.appsRoot);
        if (root == null) return;

        // Starts at 90% scale and fully transparent, then grows and fades in over 360 ms.
        root.setScaleX(0.90f);
        root.setScaleY(0.90f);
        root.setAlpha(0f);

        root.animate()
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(360)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    private void animateMenuOutAndFinish() {
        if (finishingOut) return;
        finishingOut = true;

        View root = findViewById(R.id.appsRoot);
        // Without a root view to animate, the activity finishes at once.
        if (root == null) {
            finish();
            // suppression animations system
            overridePendingTransition(0, 0);
            return;
        }

        root.animate()
                .alpha(0f).scaleX(0.90f).scaleY(0.90f)
                .setDuration(260)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> {
                    finish();
                    // suppression animations system
                    overridePendingTransition(0, 0);
                })
                .start();
    }

    private void playFocusSfxThrottled() {
        long now = SystemClock.uptimeMillis();
        // Calls within 55 ms of the last played sound are dropped, for example when a key press
        // and the resulting focus change arrive together.
        if (now - lastFocusSfxMs < 55L) return;
        lastFocusSfxMs = now;
        try {
            if (sfx != null) sfx.playAppsFocusScroll();
        } catch (Throwable ignored) {}
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events trigger sounds or the exit; key-up events pass straight to the
        // default handling.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            int code = event.getKeyCode();

            ImmersiveUtil.apply(this);

            if (code == KeyEvent.KEYCODE_DPAD_LEFT
                    || code == KeyEvent.KEYCODE_DPAD_RIGHT
                    || code == KeyEvent.KEYCODE_DPAD_UP
                    || code == KeyEvent.KEYCODE_DPAD_DOWN) {
                playFocusSfxThrottled();
            }

            // Back is consumed by returning true, so the default handling does not finish the
            // activity before the exit animation has run.
            if (code == KeyEvent.KEYCODE_BACK) {

                try {
                    if (sfx != null) {
                        sfx.play(R.raw.menuout);
                    }
                } catch (Throwable ignored) {}

                animateMenuOutAndFinish();
                return true;
            }

        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Collects activities from both the standard and the leanback launcher categories. Either
     * query may fail without stopping the other.
     */
    private List<AppEntry> loadLaunchableApps() {
        PackageManager pm = getPackageManager();

        List<ResolveInfo> all = new ArrayList<>();

        Intent launcher = new Intent(Intent.ACTION_MAIN, null);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        try { all.addAll(pm.queryIntentActivities(launcher, 0)); } catch (Throwable ignored) {}

        Intent leanback = new Intent(Intent.ACTION_MAIN, null);
        leanback.addCategory("android.intent.category.LEANBACK_LAUNCHER");
        try { all.addAll(pm.queryIntentActivities(leanback, 0)); } catch (Throwable ignored) {}

        Map<String, ResolveInfo> map = new HashMap<>();
        for (ResolveInfo ri : all) {
            if (ri == null || ri.activityInfo == null) continue;
            String pkg = ri.activityInfo.packageName;
            if (pkg == null) continue;
            // Only the first activity seen for each package is kept; standard launcher results
            // come first, so they win over leanback ones.
            if (!map.containsKey(pkg)) map.put(pkg, ri);
        }

        List<AppEntry> out = new ArrayList<>();
        for (ResolveInfo ri : map.values()) {
            try {
                String pkg = ri.activityInfo.packageName;
                CharSequence label = ri.loadLabel(pm);
                // A missing label falls back to the package name. An entry whose label or icon
                // throws is left out.
                AppEntry e = new AppEntry(pkg, label == null ? pkg : label.toString(), ri.loadIcon(pm));
                out.add(e);
            } catch (Throwable ignored) {}
        }

        // HashMap order is arbitrary, so sorting by lower-cased label gives the grid a stable
        // alphabetical order.
        Collections.sort(out, Comparator.comparing(a -> a.label.toLowerCase()));
        return out;
    }

    private float dpToPx(float dp) {
        // Example: 10 dp at density 2.0 is 20 px.
        return dp * getResources().getDisplayMetrics().density;
    }

    private int dpToPxInt(float dp) {
        return Math.round(dpToPx(dp));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersiveUtil.apply(this);
        // Restarts the video and the ticker that onPause stopped.
        if (bgVideo != null && !bgVideo.isPlaying()) {
            try { bgVideo.start(); } catch (Throwable ignored) {}
        }
        startMotionTicker();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopMotionTicker();
        if (bgVideo != null && bgVideo.isPlaying()) {
            try { bgVideo.pause(); } catch (Throwable ignored) {}
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopMotionTicker();
        // Removing the adapter recycles every tile, which stops its spin and drift.
        grid.setAdapter(null);
        if (sfx != null) sfx.release();
        sfx = null;
    }

    /**
     * Splits the horizontal gap across each row so every column loses the same width. Rows get the
     * vertical gap above and below, so two rows end up 2 × spacingV apart.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacingH;
        private final int spacingV;

        public GridSpacingDecoration(int spanCount, int spacingHPx, int spacingVPx) {
            this.spanCount = Math.max(1, spanCount);
            this.spacingH = Math.max(0, spacingHPx);
            this.spacingV = Math.max(0, spacingVPx);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (pos == RecyclerView.NO_POSITION) return;

            int col = pos % spanCount;

            // Example with spacingH 10 and 5 columns: column 0 gets left 10 and right 2, and
            // column 1 gets left 8, so their gap totals 10. Column 4 gets left 2 and right 10.
            outRect.left = spacingH - (col * spacingH / spanCount);
            outRect.right = ((col + 1) * spacingH) / spanCount;

            outRect.top = spacingV;
            outRect.bottom = spacingV;
        }
    }
}

/*
 * Binds a list of app entries to tile views and reports clicks and focus changes through two
 * callback interfaces. At each bind the view holder starts two endless animators. One slowly spins
 * the holder squares, and the other moves the tile in a small circle. Both are seeded from the
 * item position, so a tile looks the same after scrolling. Both stop when the holder is recycled
 * or bound again. Focus shows the focus square, enlarges the tile and redraws it above its
 * neighbours. ViewParentFix turns off clipping, so enlarged or moved tiles can draw beyond their
 * bounds.
 */
package com.britelio.originalxbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Random;

public class AppsGridAdapter extends RecyclerView.Adapter<AppsGridAdapter.VH> {

    public interface OnAppClick {
        void onClick(AppEntry app);
    }

    /**
     * Receives the adapter position of each tile that gains focus.
     */
    public interface FocusReporter {
        void onFocused(int adapterPosition);
    }

    private final List<AppEntry> apps;
    private final OnAppClick click;
    private final FocusReporter reporter;

    public AppsGridAdapter(List<AppEntry> apps, OnAppClick click) {
        this(apps, click, null);
    }

    /**
     * A null reporter means focus changes are not reported.
     */
    public AppsGridAdapter(List<AppEntry> apps, OnAppClick click, FocusReporter reporter) {
        this.apps = apps;
        this.click = click;
        this.reporter = reporter;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        return new VH(v, reporter);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        AppEntry e = apps.get(position);
        h.bind(e, click);

        // spin + micro dérive auto (par item, continu)
        h.applyRandomSpinAndMicroDrift(position);
    }

    @Override
    public void onViewRecycled(@NonNull VH h) {
        // A recycled holder's animators stop; the next bind starts new ones.
        h.stopAnims();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return apps != null ? apps.size() : 0;
    }

    static class VH extends RecyclerView.ViewHolder {

        ImageView holder;       // carré non-focus
        ImageView holderFocus;  // carré focus (visible uniquement au focus)
        ImageView icon;

        private final FocusReporter reporter;

        /**
         * Reseeded at every bind, so the random values depend only on the position.
         */
        private final Random rnd = new Random();
        private ValueAnimator spinAnim;
        private ValueAnimator microAnim;

        VH(@NonNull View itemView, FocusReporter reporter) {
            super(itemView);
            this.reporter = reporter;

            holder = itemView.findViewById(R.id.appHolder);
            holderFocus = itemView.findViewById(R.id.appHolderFocus);
            icon = itemView.findViewById(R.id.appIcon);

            itemView.setFocusable(true);
            itemView.setFocusableInTouchMode(true);
            itemView.setClickable(true);

            // The view is inflated unattached, so only parents present at this point are affected;
            // a null parent is skipped.
            ViewParentFix.disableClippingUpChain(itemView);

            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                // visibilité explicite, aucune dépendance à un sélecteur
                if (holderFocus != null) holderFocus.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);

                if (hasFocus) {
                    // Moving the focused tile to the end of its parent's child list draws it above
                    // neighbouring tiles, so its enlarged edges are not covered.
                    try { v.bringToFront(); } catch (Throwable ignored) {}
                    ensureLayerOrder(v);
                    ViewParentFix.requestParentLayout(v);
                    v.animate().scaleX(1.06f).scaleY(1.06f).setDuration(140).start();

                    if (this.reporter != null) {
                        // The position is NO_POSITION while an adapter update is pending, and
                        // nothing is reported then.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) this.reporter.onFocused(pos);
                    }
                } else {
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(140).start();
                }
            });
        }

        /**
         * Removing and re-adding each child in the order holder, focus square, icon sets the
         * drawing order, so the icon ends up on top.
         */
        private void ensureLayerOrder(@NonNull View root) {
            try {
                if (root instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) root;

                    if (holder != null) { vg.removeView(holder); vg.addView(holder); }
                    if (holderFocus != null) { vg.removeView(holderFocus); vg.addView(holderFocus); }
                    if (icon != null) { vg.removeView(icon); vg.addView(icon); }

                    if (icon != null) icon.bringToFront();
                    if (holderFocus != null && holderFocus.getVisibility() == View.VISIBLE) {
                        holderFocus.bringToFront();
                        if (icon != null) icon.bringToFront();
                    }
                } else {
                    if (holderFocus != null && holderFocus.getVisibility() == View.VISIBLE) {
                        holderFocus.bringToFront();
                        if (icon != null) icon.bringToFront();
                    } else if (icon != null) {
                        icon.bringToFront();
                    }
                }
            } catch (Throwable ignored) {}
        }

        void bind(AppEntry e, OnAppClick click) {
            // The click listener is replaced at each bind, so it always refers to the entry now
            // shown.
            if (icon != null) icon.setImageDrawable(e.icon);

            itemView.setOnClickListener(v -> {
                if (click != null) click.onClick(e);
            });
        }

        void applyRandomSpinAndMicroDrift(int seedIndex) {
            // remet à zéro des anims existantes
            stopAnims();

            // seed différent par item pour varier tout en restant stable au scroll
            long seed = (seedIndex * 101L) + 1337L;
            // Example: position 3 gives seed 3 × 101 + 1337 = 1640, and so the same angle,
            // direction, speed, amplitude and period every time.
            rnd.setSeed(seed);

            // angle de départ + vitesse + sens
            float startRot = rnd.nextInt(360);
            float dir = rnd.nextBoolean() ? 1f : -1f;
            // startRot is a whole number of degrees from 0 to 359; degPerSec falls in 0.6 up to
            // 1.5.
            float degPerSec = 0.6f + rnd.nextFloat() * 0.9f; // lent et continu

            if (holder != null) holder.setRotation(startRot);
            if (holderFocus != null) holderFocus.setRotation(startRot);

            // spin continu jusqu'à recyclage
            spinAnim = ValueAnimator.ofFloat(0f, 1f);
            spinAnim.setDuration(1000);
            spinAnim.setRepeatCount(ValueAnimator.INFINITE);
            spinAnim.setInterpolator(new LinearInterpolator());
            spinAnim.addUpdateListener(a -> {
                // The angle grows by a fixed amount per update, not per elapsed time, so degPerSec
                // is the speed in degrees per second only at 60 updates per second.
                float inc = (degPerSec / 60f) * dir; // incrément très léger
                if (holder != null) holder.setRotation(holder.getRotation() + inc);
                // The focus square copies the holder's angle, so the two squares stay aligned.
                if (holderFocus != null && holder != null) holderFocus.setRotation(holder.getRotation());
            });
            spinAnim.start();

            // micro-dérive locale (visible) : orbite lente et faible amplitude
            float ampPx = dpToPx(itemView.getContext(), 2f + rnd.nextFloat() * 3f); // 2..5dp
            float phaseOff = rnd.nextFloat() * (float) (Math.PI * 2.0);

            microAnim = ValueAnimator.ofFloat(0f, 1f);
            // The period is 14000 to 22999 ms; each repetition traces one full circle.
            microAnim.setDuration(14000 + rnd.nextInt(9000)); // 14..23s
            microAnim.setRepeatCount(ValueAnimator.INFINITE);
            microAnim.setInterpolator(new LinearInterpolator());
            microAnim.addUpdateListener(a -> {
                // The animated fraction from 0 to 1 maps to one revolution, shifted by this tile's
                // phase.
                double t = (float) a.getAnimatedValue() * (2.0 * Math.PI) + phaseOff;
                float dx = (float) (Math.cos(t) * ampPx);
                float dy = (float) (Math.sin(t) * ampPx);
                itemView.setTranslationX(dx);
                itemView.setTranslationY(dy);

                // ne jamais passer sous l'icône
                try {
                    if (holderFocus != null && holderFocus.getVisibility() == View.VISIBLE) {
                        holderFocus.bringToFront();
                        if (icon != null) icon.bringToFront();
                    } else if (icon != null) {
                        icon.bringToFront();
                    }
                } catch (Throwable ignored) {}
            });
            microAnim.start();
        }

        /**
         * Each animator is cancelled and cleared. Fields that are already null are skipped.
         */
        private void stopAnims() {
            if (spinAnim != null) {
                try { spinAnim.cancel(); } catch (Throwable ignored) {}
                spinAnim = null;
            }
            if (microAnim != null) {
                try { microAnim.cancel(); } catch (Throwable ignored) {}
                microAnim = null;
            }
        }

        private float dpToPx(Context c, float dp) {
            return dp * c.getResources().getDisplayMetrics().density;
        }
    }

    static class ViewParentFix {
        /**
         * Turns off child and padding clipping on the view, its parent and its grandparent.
         */
        static void disableClippingUpChain(@NonNull View v) {
            try {
                disableClipping(v);
                disableClipping(getParentAsView(v));
                disableClipping(getParentAsView(getParentAsView(v)));
            } catch (Throwable ignored) {}
        }

        /**
         * After a focused tile is brought to the front, its parent and grandparent re-lay out and
         * redraw, so the new order shows.
         */
        static void requestParentLayout(@NonNull View v) {
            try {
                View p = getParentAsView(v);
                if (p != null) {
                    p.requestLayout();
                    p.invalidate();
                }
            } catch (Throwable ignored) {}
            try {
                View pp = getParentAsView(getParentAsView(v));
                if (pp != null) {
                    pp.requestLayout();
                    pp.invalidate();
                }
            } catch (Throwable ignored) {}
        }

        private static void disableClipping(View v) {
            // A null view or a non-ViewGroup is left unchanged.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                try { vg.setClipChildren(false); } catch (Throwable ignored) {}
                try { vg.setClipToPadding(false); } catch (Throwable ignored) {}
            }
        }

        private static View getParentAsView(View v) {
            // Returns null for a null view or a non-View parent, so calls can be chained without
            // checks.
            if (v == null) return null;
            try {
                if (v.getParent() instanceof View) return (View) v.getParent();
            } catch (Throwable ignored) {}
            return null;
        }
    }
}

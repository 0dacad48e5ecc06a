/*
 * Runs a full-screen live TV screen: it reads a server address and account from private
 * preferences, loads live categories, then the channels of the chosen category, then a short
 * program guide for the chosen stream, and shows them in three lists over an ExoPlayer view. A
 * category pick starts a channel fetch, and a channel pick builds a stream URL, plays it and
 * fetches its guide, whose first entry fills the on-screen title bar. The menuVisible flag decides
 * what remote keys do: up and down change channel only while the menu is hidden, OK either lets
 * the lists handle the click, shows the title bar or closes the menu, and back opens the menu or
 * leaves. List updates, retries, focus passes, the title-bar hide timer and a 60-second guide
 * refresh all run on the main thread through one handler, which is cleared on destroy.
 */
package com.britelio.originalxbox;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LiveTvActivity extends AppCompatActivity {

    /**
     * Preference file and keys holding the server address, user name and password read by
     * loadCredsOrWarn.
     */
    private static final String PREFS = "fcd_account";
    private static final String K_DNS = "dns";
    private static final String K_USER = "user";
    private static final String K_PASS = "pass";

    /**
     * Main-thread handler; every fetch callback posts here before touching the lists or views, and
     * onDestroy drops everything still queued on it.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());

    private View menuRoot;
    private View panelCats, panelChans, panelEpg;
    private RecyclerView rvCats, rvChans, rvEpg;

    private View osdRoot;
    private TextView osdTitle, osdTime;

    private PlayerView playerView;
    private ExoPlayer player;

    private MediaPlayer mpIn, mpOut, mpScroll;

    private ValueAnimator hoverAnim;

    /**
     * These lists are handed to the adapters when they are created, then cleared and refilled in
     * place rather than replaced, each time followed by notifyDataSetChanged.
     */
    private final List<LiveModels.LiveCategory> categories = new ArrayList<>();
    private final List<LiveModels.LiveChannel> channels = new ArrayList<>();
    private final List<LiveModels.EpgProgram> epg = new ArrayList<>();

    private LinearLayoutManager lmCats, lmChans, lmEpg;
    private LiveAdapters.CategoryAdapter catAdapter;
    private LiveAdapters.ChannelAdapter chanAdapter;
    private LiveAdapters.EpgAdapter epgAdapter;

    private String dns, user, pass;

    /**
     * -1 means nothing is selected; the code tests for a selection with > 0, so any non-positive
     * id counts as none.
     */
    private int selectedCatId = -1;
    private int selectedStreamId = -1;
    private String selectedStreamName = "";

    /**
     * Starts true because onCreate shows the menu at once, without animation.
     */
    private boolean menuVisible = true;
    /**
     * Set once by finishOut; keeps a repeated back press from starting a second exit and stops
     * queued retries from restarting playback during the exit fade.
     */
    private boolean finishingOut = false;

    /**
     * Retries used by the current selection, capped at 3 in onPlayerError and reset to 0 on each
     * channel click or zap.
     */
    private int retryCount = 0;
    /**
     * Time of the last playChannel call; errors reported within 2000 ms of it are ignored.
     */
    private long lastPlayMs = 0;

    private Runnable epgRefreshRunnable;
    private Runnable osdHideRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        BackgroundVideo.stop();

        getWindow().setBackgroundDrawableResource(android.R.color.black);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersiveUtil.apply(this);

        setContentView(R.layout.activity_live_tv);
        overridePendingTransition(0, 0);

        playerView = findViewById(R.id.playerView);

        menuRoot = findViewById(R.id.liveMenuRoot);
        panelCats = findViewById(R.id.panelCats);
        panelChans = findViewById(R.id.panelChannels);
        panelEpg = findViewById(R.id.panelEpg);

        osdRoot = findViewById(R.id.liveOsdRoot);

        rvCats = findViewById(R.id.rvCats);
        rvChans = findViewById(R.id.rvChannels);
        rvEpg = findViewById(R.id.rvEpg);

        osdTitle = findViewById(R.id.osdTitle);
        osdTime = findViewById(R.id.osdTime);

        // MediaPlayer.create returns null when it cannot load the sound, and the catch covers any
        // throw; play and stopMp both accept null, so a missing sound is just skipped.
        try { mpIn = MediaPlayer.create(this, R.raw.menuin); } catch (Throwable ignored) {}
        try { mpOut = MediaPlayer.create(this, R.raw.menuout); } catch (Throwable ignored) {}
        try { mpScroll = MediaPlayer.create(this, R.raw.appsscroll); } catch (Throwable ignored) {}

        initPlayer();
        initLists();

        boolean hasCreds = loadCredsOrWarn();
        // Without an address the menu is still shown, but no sound plays and nothing is fetched
        // until the screen is opened again.
        if (!hasCreds) {
            showMenu(false);
            Toast.makeText(this, "Set Account first (DNS/User/Pass).", Toast.LENGTH_LONG).show();
        } else {
            play(mpIn);
            showMenu(false);
            fetchCategories();
        }

        startHoverMotion();

        // Refresh EPG for the current stream every 60 seconds
        epgRefreshRunnable = () -> {
            if (selectedStreamId > 0 && dnsOk()) {
                fetchEpg(selectedStreamId);
            }
            ui.postDelayed(epgRefreshRunnable, 60000);
        };
        ui.postDelayed(epgRefreshRunnable, 60000);

        // OSD hide runnable
        osdHideRunnable = () -> {
            if (osdRoot != null) {
                osdRoot.animate().alpha(0f).setDuration(180).withEndAction(() -> osdRoot.setVisibility(View.GONE)).start();
            }
        };
    }

    private boolean dnsOk() {
        return dns != null && dns.trim().length() > 3 && user != null && pass != null;
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    private boolean loadCredsOrWarn() {
        SharedPreferences sp = prefs();
        dns = safe(sp.getString(K_DNS, ""));
        user = safe(sp.getString(K_USER, ""));
        pass = safe(sp.getString(K_PASS, ""));

        if (!dns.isEmpty()) {
            dns = dns.trim();
            if (!(dns.startsWith("http://") || dns.startsWith("https://"))) dns = "http://" + dns;
            while (dns.endsWith("/")) dns = dns.substring(0, dns.length() - 1);
        }

        return dnsOk();
    }

    private String safe(String s) { return s == null ? "" : s.trim(); }

    private void stopUiSounds() {
        stopMp(mpScroll);
        stopMp(mpIn);
        stopMp(mpOut);
    }

    /**
     * Only a playing sound is paused and rewound, leaving it ready for the next start; a null or
     * failing player is ignored.
     */
    private void stopMp(MediaPlayer mp) {
        try {
            if (mp == null) return;
            if (mp.isPlaying()) {
                mp.pause();
                mp.seekTo(0);
            }
        } catch (Throwable ignored) {}
    }

    // ----------------- PLAYER -----------------

    private void initPlayer() {
        // Built-in controls are turned off because playback is driven only by the remote-key
        // handling below.
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        playerView.setUseController(false);

        player.addListener(new Player.Listener() {
            @Override public void onPlayerError(PlaybackException error) {
                // playChannel stamps lastPlayMs, so an error in the first 2 s after any start,
                // including a retry's own restart, triggers no retry.
                long t = System.currentTimeMillis();
                if (t - lastPlayMs < 2000) return;

                // Up to three retries per selection with growing delays: 800 + 450 × count gives
                // 1250, 1700 and 2150 ms, and each retry replays whatever stream is selected when
                // the delay ends.
                if (retryCount < 3 && selectedStreamId > 0) {
                    retryCount++;
                    ui.postDelayed(() -> {
                        if (!finishingOut) playChannel(selectedStreamId, selectedStreamName);
                    }, 800L + (retryCount * 450L));
                }
            }
        });
    }

    // ----------------- LISTS -----------------

    private void initLists() {
        lmCats = new LinearLayoutManager(this);
        lmChans = new LinearLayoutManager(this);
        lmEpg = new LinearLayoutManager(this);

        rvCats.setLayoutManager(lmCats);
        rvChans.setLayoutManager(lmChans);
        rvEpg.setLayoutManager(lmEpg);

        // Picking a category marks it and reloads the channel list; the selected stream is left
        // unchanged, so it stays selected even if the new list lacks it.
        catAdapter = new LiveAdapters.CategoryAdapter(categories, item -> {
            play(mpScroll);
            selectedCatId = item.categoryId;
            catAdapter.setSelectedCategoryId(selectedCatId);
            fetchChannels(selectedCatId);
        });

        chanAdapter = new LiveAdapters.ChannelAdapter(channels, item -> {
            play(mpScroll);

            // If the same channel is already playing -> just close menu
            if (selectedStreamId == item.streamId && menuVisible && player.getCurrentMediaItem() != null) {
                hideMenu(true);
                return;
            }

            selectedStreamId = item.streamId;
            selectedStreamName = item.name;
            chanAdapter.setSelectedStreamId(selectedStreamId);

            focusChannelByStreamId(selectedStreamId, true);

            // A channel the user picks gets three retries of its own.
            retryCount = 0;
            playChannel(item.streamId, item.name);
            fetchEpg(item.streamId);
        });

        epgAdapter = new LiveAdapters.EpgAdapter(epg);

        rvCats.setAdapter(catAdapter);
        rvChans.setAdapter(chanAdapter);
        rvEpg.setAdapter(epgAdapter);

        // Lists are made focusable so a list itself can take focus when no row can, as the
        // fallbacks in focusChannelByStreamId and showMenu rely on.
        rvCats.setFocusable(true); rvCats.setFocusableInTouchMode(true);
        rvChans.setFocusable(true); rvChans.setFocusableInTouchMode(true);
        rvEpg.setFocusable(true); rvEpg.setFocusableInTouchMode(true);
    }

    /**
     * Scrolls the channel list to the stream with an offset from the top
     * so the selected item isn't glued to the edge,
     * then requests focus on its ViewHolder.
     */
    private void focusChannelByStreamId(int streamId, boolean smooth) {
        // When the stream is not in the loaded channel list, focus falls back to the channel list
        // itself.
        final int idx = indexOfStream(streamId);
        if (idx < 0) {
            ui.post(() -> { try { rvChans.requestFocus(); } catch (Throwable ignored) {} });
            return;
        }

        // Each step is posted so it runs after the main-thread work in progress, such as a
        // notifyDataSetChanged, giving the list time to lay out; findViewHolderForAdapterPosition
        // returns null for a row not yet laid out, hence the second check 60 ms later and the
        // final fallback to the list.
        ui.post(() -> {
            try {
                // Offset from the top: 72 dp, for example 144 px at density 2.
                int offset = (int) dp(72);
                lmChans.scrollToPositionWithOffset(idx, offset);

                ui.postDelayed(() -> {
                    try {
                        RecyclerView.ViewHolder vh = rvChans.findViewHolderForAdapterPosition(idx);
                        if (vh != null && vh.itemView != null) {
                            vh.itemView.requestFocus();
                        } else {
                            // One more pass if layout not ready yet
                            ui.postDelayed(() -> {
                                try {
                                    RecyclerView.ViewHolder vh2 = rvChans.findViewHolderForAdapterPosition(idx);
                                    if (vh2 != null && vh2.itemView != null) vh2.itemView.requestFocus();
                                    else rvChans.requestFocus();
                                } catch (Throwable ignored) {}
                            }, 60);
                        }
                    } catch (Throwable ignored) {}
                }, 40);

            } catch (Throwable ignored) {}
        });
    }

    /**
     * Linear scan that returns the first match; non-positive ids, including the -1 none value,
     * return -1 straight away.
     */
    private int indexOfStream(int streamId) {
        if (streamId <= 0) return -1;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).streamId == streamId) return i;
        }
        return -1;
    }

    // ----------------- DATA -----------------

    private void fetchCategories() {
        // Without a usable address no request is made and the lists stay as they are.
        if (!dnsOk()) return;

        XtreamClient.getLiveCategories(dns, user, pass, new XtreamClient.CategoriesCallback() {
            @Override public void onSuccess(List<LiveModels.LiveCategory> list) {
                ui.post(() -> {
                    categories.clear();
                    categories.addAll(list);
                    catAdapter.notifyDataSetChanged();

                    // The first category is selected and its channels fetched automatically; an
                    // empty result leaves the channel and guide lists untouched.
                    if (!categories.isEmpty()) {
                        selectedCatId = categories.get(0).categoryId;
                        catAdapter.setSelectedCategoryId(selectedCatId);
                        fetchChannels(selectedCatId);

                        rvCats.scrollToPosition(0);
                        rvCats.requestFocus();
                    }
                });
            }

            @Override public void onError(String msg) {
                ui.post(() -> toast("Categories error: " + msg));
            }
        });
    }

    private void fetchChannels(int categoryId) {
        if (!dnsOk()) return;

        XtreamClient.getLiveStreams(dns, user, pass, categoryId, new XtreamClient.ChannelsCallback() {
            @Override public void onSuccess(List<LiveModels.LiveChannel> list) {
                ui.post(() -> {
                    channels.clear();
                    channels.addAll(list);
                    chanAdapter.notifyDataSetChanged();

                    // If we already have a selected stream -> focus it
                    if (selectedStreamId > 0) {
                        // An existing selection is kept across category changes;
                        // focusChannelByStreamId falls back to the list if the stream is not in
                        // this category.
                        focusChannelByStreamId(selectedStreamId, false);
                        return;
                    }

                    // Default: select first channel and focus it
                    if (!channels.isEmpty()) {
                        // Only marks the first channel as selected and focuses it; nothing plays
                        // and no guide is fetched until a click or zap.
                        selectedStreamId = channels.get(0).streamId;
                        selectedStreamName = channels.get(0).name;
                        chanAdapter.setSelectedStreamId(selectedStreamId);
                        focusChannelByStreamId(selectedStreamId, false);
                    } else {
                        epg.clear();
                        epgAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override public void onError(String msg) {
                ui.post(() -> toast("Channels error: " + msg));
            }
        });
    }

    private void fetchEpg(int streamId) {
        if (!dnsOk()) return;

        XtreamClient.getShortEpg(dns, user, pass, streamId, 4, new XtreamClient.EpgCallback() {
            @Override public void onSuccess(List<LiveModels.EpgProgram> list) {
                ui.post(() -> {
                    epg.clear();
                    epg.addAll(list);
                    epgAdapter.notifyDataSetChanged();

                    // The first returned program fills the title bar with its cleaned title and a
                    // start–end range from LiveAdapters.TextFix; an empty guide or an error shows
                    // only the channel name.
                    if (!epg.isEmpty()) {
                        LiveModels.EpgProgram p0 = epg.get(0);
                        String title = LiveAdapters.TextFix.cleanText(p0.title);
                        String range = LiveAdapters.TextFix.formatRangeAmPm(p0.start, p0.end);
                        setOsd(title, range);
                    } else {
                        setOsd(selectedStreamName, "");
                    }
                });
            }

            @Override public void onError(String msg) {
                ui.post(() -> {
                    epg.clear();
                    epgAdapter.notifyDataSetChanged();
                    setOsd(selectedStreamName, "");
                });
            }
        });
    }

    // ----------------- PLAY -----------------

    private void playChannel(int streamId, String name) {
        if (!dnsOk()) return;

        // UI sounds are silenced so they do not play over the stream audio.
        stopUiSounds();

        BackgroundVideo.stop();

        lastPlayMs = System.currentTimeMillis();

        // Stream address has the form <address>/live/<user>/<pass>/<streamId>.ts, with the address
        // already normalized by loadCredsOrWarn.
        String url = dns + "/live/" + user + "/" + pass + "/" + streamId + ".ts";
        try {
            MediaItem item = MediaItem.fromUri(Uri.parse(url));
            player.setMediaItem(item);
            player.prepare();
            player.play();
        } catch (Throwable t) {
            toast("Playback error");
        }

        // The title bar shows the channel name at once; fetchEpg replaces it with the current
        // program when the guide arrives.
        setOsd(name, "");
    }

    // ----------------- OSD -----------------

    private void setOsd(String title, String time) {
        // Null text becomes empty; any other text is passed through LiveAdapters.TextFix.cleanText
        // before display.
        if (osdTitle != null) osdTitle.setText(title == null ? "" : LiveAdapters.TextFix.cleanText(title));
        if (osdTime != null) osdTime.setText(time == null ? "" : LiveAdapters.TextFix.cleanText(time));
    }

    private void showOsd() {
        if (osdRoot == null) return;

        osdRoot.setVisibility(View.VISIBLE);
        osdRoot.setAlpha(0f);
        osdRoot.setScaleX(0.98f);
        osdRoot.setScaleY(0.98f);

        osdRoot.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(180)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        // Clearing the pending hide first means each call, such as repeated zaps, restarts the
        // full 3.2 s before the fade-out.
        ui.removeCallbacks(osdHideRunnable);
        ui.postDelayed(osdHideRunnable, 3200);
    }

    private void hideOsdNow() {
        ui.removeCallbacks(osdHideRunnable);
        if (osdRoot != null) osdRoot.setVisibility(View.GONE);
    }

    // ----------------- MENU -----------------

    private void showMenu(boolean animate) {
        menuVisible = true;
        // The title bar is removed at once so it does not sit over the opening menu.
        hideOsdNow();

        if (menuRoot == null) return;
        menuRoot.setVisibility(View.VISIBLE);

        if (!animate) {
            // Alpha and scale are reset because an earlier animated hide leaves the menu at alpha
            // 0 and scale 0.985.
            menuRoot.setAlpha(1f);
            menuRoot.setScaleX(1f);
            menuRoot.setScaleY(1f);

            // Focus the selected channel if there is one, otherwise the categories
            if (selectedStreamId > 0) focusChannelByStreamId(selectedStreamId, false);
            else rvCats.requestFocus();
            return;
        }

        menuRoot.setAlpha(0f);
        menuRoot.setScaleX(0.98f);
        menuRoot.setScaleY(0.98f);

        // While the menu is visible the hover animator also writes menuRoot scale on every frame,
        // so the scale part of this animation runs alongside it.
        menuRoot.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(220)
                .setInterpolator(new DecelerateInterpolator(1.15f))
                .withEndAction(() -> {
                    // Focus is moved only after the fade-in ends, to the selected channel if there
                    // is one, otherwise to the categories.
                    if (selectedStreamId > 0) focusChannelByStreamId(selectedStreamId, false);
                    else rvCats.requestFocus();
                })
                .start();
    }

    private void hideMenu(boolean animate) {
        // The flag flips before the fade finishes, so zap keys work and the hover motion stops
        // writing immediately.
        menuVisible = false;

        if (menuRoot == null) return;

        if (!animate) {
            menuRoot.setVisibility(View.GONE);
            return;
        }

        menuRoot.animate()
                .alpha(0f)
                .scaleX(0.985f)
                .scaleY(0.985f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() -> menuRoot.setVisibility(View.GONE))
                .start();
    }

    // ----------------- INPUT -----------------

    private boolean isInside(View v, View parent) {
        // Walks up the parent chain from v; it stops when a parent is not a View, as at the window
        // root, and returns false.
        if (v == null || parent == null) return false;
        View cur = v;
        while (cur != null) {
            if (cur == parent) return true;
            if (!(cur.getParent() instanceof View)) break;
            cur = (View) cur.getParent();
        }
        return false;
    }

    private int currentChannelIndex() {
        return indexOfStream(selectedStreamId);
    }

    private void zap(int delta) {
        if (channels.isEmpty()) return;

        int idx = currentChannelIndex();
        // A selection missing from the current list is treated as position 0, so zapping starts
        // from the top.
        if (idx < 0) idx = 0;

        int next = idx + delta;
        // Wraps at both ends: with 5 channels, -1 from position 0 gives 4, and +1 from position 4
        // gives 0.
        if (next < 0) next = channels.size() - 1;
        if (next >= channels.size()) next = 0;

        LiveModels.LiveChannel ch = channels.get(next);
        selectedStreamId = ch.streamId;
        selectedStreamName = ch.name;
        chanAdapter.setSelectedStreamId(selectedStreamId);

        retryCount = 0;
        playChannel(ch.streamId, ch.name);
        fetchEpg(ch.streamId);

        // If menu closed -> show OSD only (no zap sound)
        if (!menuVisible) {
            showOsd();
        }

        // If menu open -> move selection only
        if (menuVisible) {
            focusChannelByStreamId(selectedStreamId, true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up and other actions go to the default
        // dispatch.
        if (event == null) return super.dispatchKeyEvent(event);
        if (event.getAction() != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event);

        ImmersiveUtil.apply(this);
        int code = event.getKeyCode();

        // BACK
        if (code == KeyEvent.KEYCODE_BACK) {
            if (!menuVisible) {
                // Open menu; keep selected channel focused afterwards
                showMenu(true);
                return true;
            }
            play(mpOut);
            finishOut();
            return true;
        }

        // Channel zap keys ONLY when menu is hidden
        if (!menuVisible) {
            if (code == KeyEvent.KEYCODE_DPAD_UP) { zap(-1); return true; }
            if (code == KeyEvent.KEYCODE_DPAD_DOWN) { zap(1); return true; }
        }

        // OK button
        if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            View f = getCurrentFocus();

            // Focus on a row counts as inside its list, because isInside walks from the focused
            // view up through its parents.
            boolean focusInLists =
                    isInside(f, rvCats) || isInside(f, rvChans) || isInside(f, rvEpg);

            // If menu is open and focus is inside lists -> let RecyclerViews handle OK (click => selection)
            if (menuVisible && focusInLists) {
                return super.dispatchKeyEvent(event);
            }

            // If menu is hidden -> OK shows OSD
            if (!menuVisible) {
                showOsd();
                return true;
            }

            // If menu is open but focus somewhere else (not lists) and a channel is selected -> close menu
            if (menuVisible && selectedStreamId > 0) {
                hideMenu(true);
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    // ----------------- UI MOTION (slow + smooth) -----------------

    private void startHoverMotion() {
        // Any running animator is cancelled first so two animators never drive the same views.
        stopHoverMotion();

        hoverAnim = ValueAnimator.ofFloat(0f, 1f);
        // One cycle takes 5.2 s and restarts linearly; the three panels use sine waves shifted by
        // 1.2 and 2.3 radians so they sway out of step.
        hoverAnim.setDuration(5200);
        hoverAnim.setRepeatCount(ValueAnimator.INFINITE);
        hoverAnim.setRepeatMode(ValueAnimator.RESTART);
        hoverAnim.setInterpolator(new LinearInterpolator());

        hoverAnim.addUpdateListener(anim -> {
            float t = (float) anim.getAnimatedValue();

            float s1 = (float) Math.sin(t * Math.PI * 2.0);
            float s2 = (float) Math.sin((t * Math.PI * 2.0) + 1.2);
            float s3 = (float) Math.sin((t * Math.PI * 2.0) + 2.3);

            // With the menu shown, for example the channel panel scales between 0.9962 and 1.0038
            // and moves up to 5 dp up or down.
            applyHover(panelCats, s1, 0.0035f, 4f);
            applyHover(panelChans, s2, 0.0038f, 5f);
            applyHover(panelEpg, s3, 0.0032f, 4f);

            if (menuRoot != null && menuVisible) {
                float total = 1f + (0.0025f * s1);
                menuRoot.setScaleX(total);
                menuRoot.setScaleY(total);
            }
        });

        hoverAnim.start();
    }

    private void applyHover(View v, float s, float scaleAmp, float yDp) {
        if (v == null) return;
        // While the menu is hidden the panels keep whatever offset and scale the last frame set.
        if (!menuVisible) return;
        float yPx = dp(yDp);
        float scale = 1f + (scaleAmp * s);
        v.setTranslationY(yPx * s);
        v.setScaleX(scale);
        v.setScaleY(scale);
    }

    /**
     * Cancelling an animator stops its updates; the field is nulled so the next start builds a new
     * one.
     */
    private void stopHoverMotion() {
        try {
            if (hoverAnim != null) {
                hoverAnim.cancel();
                hoverAnim = null;
            }
        } catch (Throwable ignored) {}
    }

    // ----------------- HELPERS -----------------

    private void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    private void play(MediaPlayer mp) {
        try {
            if (mp == null) return;
            // Any UI sound still playing is paused and rewound first, so only one plays at a time,
            // and this one restarts from the beginning.
            stopUiSounds();
            mp.seekTo(0);
            mp.start();
        } catch (Throwable ignored) {}
    }

    private void finishOut() {
        if (finishingOut) return;
        finishingOut = true;

        View root = findViewById(R.id.liveRoot);
        // With no root view to fade, the screen closes at once; otherwise it closes after a 220 ms
        // fade, and the 0,0 transition turns off the system animation in both cases.
        if (root == null) { finish(); overridePendingTransition(0,0); return; }

        root.animate()
                .alpha(0f)
                .setDuration(220)
                .withEndAction(() -> { finish(); overridePendingTransition(0,0); })
                .start();
    }

    @Override protected void onResume() {
        super.onResume();
        ImmersiveUtil.apply(this);
        // Playback resumes on return and pauses in onPause, so the stream does not keep playing
        // while the screen is not in the foreground.
        try { if (player != null) player.play(); } catch (Throwable ignored) {}
    }

    @Override protected void onPause() {
        super.onPause();
        try { if (player != null) player.pause(); } catch (Throwable ignored) {}
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Drops every pending runnable: the guide refresh loop, retries, focus passes and the
        // title-bar hide, so none of them run after the player is released.
        ui.removeCallbacksAndMessages(null);
        stopHoverMotion();

        try { if (player != null) player.release(); } catch (Throwable ignored) {}
        player = null;

        release(mpIn);  mpIn = null;
        release(mpOut); mpOut = null;
        release(mpScroll); mpScroll = null;
    }

    /**
     * stop and release have separate catches, so a stop that throws in the player's current state
     * still lets release run.
     */
    private void release(MediaPlayer mp) {
        if (mp != null) {
            try { mp.stop(); } catch (Throwable ignored) {}
            try { mp.release(); } catch (Throwable ignored) {}
        }
    }

    /**
     * Converts dp to pixels using the screen density, for example 4 dp becomes 8 px at density 2.
     */
    private float dp(float v) { return v * getResources().getDisplayMetrics().density; }
}

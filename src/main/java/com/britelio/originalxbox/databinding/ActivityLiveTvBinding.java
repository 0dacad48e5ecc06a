/*
 * Binds the activity_live_tv layout, whose root FrameLayout holds a media3 PlayerView, three
 * RecyclerViews inside their panel frames and row, and the osdCard with its three TextViews.
 * inflate builds the view tree and hands its root to bind. bind looks up fourteen children by id
 * in a fixed order, reuses the root itself as liveRoot, and only then calls the private
 * constructor. A returned binding therefore never holds a null field.
 */
package com.britelio.originalxbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britelio.originalxbox.R;

public final class ActivityLiveTvBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout liveMenuRoot;

  @NonNull
  public final FrameLayout liveOsdRoot;

  @NonNull
  public final FrameLayout liveRoot;

  @NonNull
  public final LinearLayout osdCard;

  @NonNull
  public final TextView osdHint;

  @NonNull
  public final TextView osdTime;

  @NonNull
  public final TextView osdTitle;

  @NonNull
  public final FrameLayout panelCats;

  @NonNull
  public final FrameLayout panelChannels;

  @NonNull
  public final FrameLayout panelEpg;

  @NonNull
  public final LinearLayout panelsRow;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RecyclerView rvCats;

  @NonNull
  public final RecyclerView rvChannels;

  @NonNull
  public final RecyclerView rvEpg;

  /**
   * Arguments follow rootView in alphabetical order of their ids, the order bind passes them.
   * Several share a type, such as the three RecyclerViews or the three TextViews, so swapping two
   * would still compile yet bind each field to the wrong view.
   */
  private ActivityLiveTvBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout liveMenuRoot, @NonNull FrameLayout liveOsdRoot,
      @NonNull FrameLayout liveRoot, @NonNull LinearLayout osdCard, @NonNull TextView osdHint,
      @NonNull TextView osdTime, @NonNull TextView osdTitle, @NonNull FrameLayout panelCats,
      @NonNull FrameLayout panelChannels, @NonNull FrameLayout panelEpg,
      @NonNull LinearLayout panelsRow, @NonNull PlayerView playerView, @NonNull RecyclerView rvCats,
      @NonNull RecyclerView rvChannels, @NonNull RecyclerView rvEpg) {
    this.rootView = rootView;
    this.liveMenuRoot = liveMenuRoot;
    this.liveOsdRoot = liveOsdRoot;
    this.liveRoot = liveRoot;
    this.osdCard = osdCard;
    this.osdHint = osdHint;
    this.osdTime = osdTime;
    this.osdTitle = osdTitle;
    this.panelCats = panelCats;
    this.panelChannels = panelChannels;
    this.panelEpg = panelEpg;
    this.panelsRow = panelsRow;
    this.playerView = playerView;
    this.rvCats = rvCats;
    this.rvChannels = rvChannels;
    this.rvEpg = rvEpg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent the inflater uses it only to create the root's layout params, since
    // attachToRoot is false here; the view is not yet in any hierarchy.
    View root = inflater.inflate(R.layout.activity_live_tv, parent, false);
    if (attachToParent) {
      // Adding happens after inflation, so calling with a null parent and attachToParent true
      // throws NullPointerException here instead of returning a binding.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveTvBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump past the constructor to the error path, with
    // id still set to the lookup that failed. For example, if both osdTime and rvEpg are absent,
    // the checks stop at osdTime and the message names osdTime, never rvEpg.
    missingId: {
      id = R.id.liveMenuRoot;
      FrameLayout liveMenuRoot = ViewBindings.findChildViewById(rootView, id);
      if (liveMenuRoot == null) {
        break missingId;
      }

      id = R.id.liveOsdRoot;
      FrameLayout liveOsdRoot = ViewBindings.findChildViewById(rootView, id);
      if (liveOsdRoot == null) {
        break missingId;
      }

      // The root is cast, not searched for; a root that is not a FrameLayout throws
      // ClassCastException here, after liveMenuRoot and liveOsdRoot were already found.
      FrameLayout liveRoot = (FrameLayout) rootView;

      id = R.id.osdCard;
      LinearLayout osdCard = ViewBindings.findChildViewById(rootView, id);
      if (osdCard == null) {
        break missingId;
      }

      id = R.id.osdHint;
      TextView osdHint = ViewBindings.findChildViewById(rootView, id);
      if (osdHint == null) {
        break missingId;
      }

      id = R.id.osdTime;
      TextView osdTime = ViewBindings.findChildViewById(rootView, id);
      if (osdTime == null) {
        break missingId;
      }

      id = R.id.osdTitle;
      TextView osdTitle = ViewBindings.findChildViewById(rootView, id);
      if (osdTitle == null) {
        break missingId;
      }

      id = R.id.panelCats;
      FrameLayout panelCats = ViewBindings.findChildViewById(rootView, id);
      if (panelCats == null) {
        break missingId;
      }

      id = R.id.panelChannels;
      FrameLayout panelChannels = ViewBindings.findChildViewById(rootView, id);
      if (panelChannels == null) {
        break missingId;
      }

      id = R.id.panelEpg;
      FrameLayout panelEpg = ViewBindings.findChildViewById(rootView, id);
      if (panelEpg == null) {
        break missingId;
      }

      id = R.id.panelsRow;
      LinearLayout panelsRow = ViewBindings.findChildViewById(rootView, id);
      if (panelsRow == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rvCats;
      RecyclerView rvCats = ViewBindings.findChildViewById(rootView, id);
      if (rvCats == null) {
        break missingId;
      }

      id = R.id.rvChannels;
      RecyclerView rvChannels = ViewBindings.findChildViewById(rootView, id);
      if (rvChannels == null) {
        break missingId;
      }

      id = R.id.rvEpg;
      RecyclerView rvEpg = ViewBindings.findChildViewById(rootView, id);
      if (rvEpg == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned a view; the root is cast a second time for
      // the rootView argument, so liveRoot and rootView are one object.
      return new ActivityLiveTvBinding((FrameLayout) rootView, liveMenuRoot, liveOsdRoot, liveRoot,
          osdCard, osdHint, osdTime, osdTitle, panelCats, panelChannels, panelEpg, panelsRow,
          playerView, rvCats, rvChannels, rvEpg);
    }
    // getResourceName gives the package-qualified name, for example
    // "com.britelio.originalxbox:id/rvEpg" when rvEpg is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException needs no try block at call sites; a layout lacking any of
    // these ids fails at binding time, not at the later use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

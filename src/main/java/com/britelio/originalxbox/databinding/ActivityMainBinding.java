/*
 * Binds the activity_main layout: a root FrameLayout holding a background VideoView, an
 * OrbMenuView, two ImageViews and a second FrameLayout, each exposed as a final public field.
 * inflate creates the tree and defers to bind. bind finds the five children by id in order, takes
 * the root itself as rootMain, and either returns a complete binding or throws naming the first
 * absent id.
 */
package com.britelio.originalxbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britelio.originalxbox.OrbMenuView;
import com.britelio.originalxbox.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VideoView bgVideo;

  /**
   * findChildViewById infers its return type from the assignment, so in bind the view found under
   * orbMenu is cast to OrbMenuView. The layout element with that id must be that class or a
   * subclass, or bind throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final OrbMenuView orbMenu;

  @NonNull
  public final ImageView overlayFcd;

  @NonNull
  public final ImageView overlayZoom;

  @NonNull
  public final FrameLayout rootMain;

  @NonNull
  public final FrameLayout rootOverlay;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull VideoView bgVideo,
      @NonNull OrbMenuView orbMenu, @NonNull ImageView overlayFcd, @NonNull ImageView overlayZoom,
      @NonNull FrameLayout rootMain, @NonNull FrameLayout rootOverlay) {
    this.rootView = rootView;
    this.bgVideo = bgVideo;
    this.orbMenu = orbMenu;
    this.overlayFcd = overlayFcd;
    this.overlayZoom = overlayZoom;
    this.rootMain = rootMain;
    this.rootOverlay = rootOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent only supplies layout params. The optional addView below
    // then gives one path for both flag values, and a null parent with attachToParent true throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bgVideo;
      VideoView bgVideo = ViewBindings.findChildViewById(rootView, id);
      if (bgVideo == null) {
        break missingId;
      }

      id = R.id.orbMenu;
      OrbMenuView orbMenu = ViewBindings.findChildViewById(rootView, id);
      if (orbMenu == null) {
        break missingId;
      }

      id = R.id.overlayFcd;
      ImageView overlayFcd = ViewBindings.findChildViewById(rootView, id);
      if (overlayFcd == null) {
        break missingId;
      }

      id = R.id.overlayZoom;
      ImageView overlayZoom = ViewBindings.findChildViewById(rootView, id);
      if (overlayZoom == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a FrameLayout throws
      // ClassCastException here, after four children were found and before rootOverlay is checked.
      FrameLayout rootMain = (FrameLayout) rootView;

      id = R.id.rootOverlay;
      FrameLayout rootOverlay = ViewBindings.findChildViewById(rootView, id);
      if (rootOverlay == null) {
        break missingId;
      }

      return new ActivityMainBinding((FrameLayout) rootView, bgVideo, orbMenu, overlayFcd,
          overlayZoom, rootMain, rootOverlay);
    }
    // For example, a missing overlayZoom gives "Missing required view with ID:
    // com.britelio.originalxbox:id/overlayZoom".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

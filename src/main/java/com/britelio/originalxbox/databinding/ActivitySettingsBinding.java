/*
 * Binds the activity_settings layout, whose root FrameLayout holds a background VideoView, an
 * ImageView, an inner FrameLayout and a SettingsMenuView. inflate builds the view tree and passes
 * its root to bind. bind finds the four children by id in a fixed order and reuses the root as
 * settingsRoot. It returns a binding only when every field can be non-null.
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

import com.britelio.originalxbox.R;
import com.britelio.originalxbox.SettingsMenuView;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VideoView bgVideoSettings;

  @NonNull
  public final ImageView overlaySnapSettings;

  @NonNull
  public final FrameLayout rootOverlaySettings;

  /**
   * The view under this id is cast to SettingsMenuView when bind assigns it, so the layout element
   * must be that class or a subclass.
   */
  @NonNull
  public final SettingsMenuView settingsMenuView;

  @NonNull
  public final FrameLayout settingsRoot;

  private ActivitySettingsBinding(@NonNull FrameLayout rootView,
      @NonNull VideoView bgVideoSettings, @NonNull ImageView overlaySnapSettings,
      @NonNull FrameLayout rootOverlaySettings, @NonNull SettingsMenuView settingsMenuView,
      @NonNull FrameLayout settingsRoot) {
    this.rootView = rootView;
    this.bgVideoSettings = bgVideoSettings;
    this.overlaySnapSettings = overlaySnapSettings;
    this.rootOverlaySettings = rootOverlaySettings;
    this.settingsMenuView = settingsMenuView;
    this.settingsRoot = settingsRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent, when given, only shapes the root's layout params;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true throws NullPointerException here, before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order bgVideoSettings, overlaySnapSettings, rootOverlaySettings,
    // settingsMenuView, and the first null ends the block. If both overlaySnapSettings and
    // settingsMenuView are absent, id still holds overlaySnapSettings when the block is left, so
    // only that name is reported.
    missingId: {
      id = R.id.bgVideoSettings;
      VideoView bgVideoSettings = ViewBindings.findChildViewById(rootView, id);
      if (bgVideoSettings == null) {
        break missingId;
      }

      id = R.id.overlaySnapSettings;
      ImageView overlaySnapSettings = ViewBindings.findChildViewById(rootView, id);
      if (overlaySnapSettings == null) {
        break missingId;
      }

      id = R.id.rootOverlaySettings;
      FrameLayout rootOverlaySettings = ViewBindings.findChildViewById(rootView, id);
      if (rootOverlaySettings == null) {
        break missingId;
      }

      id = R.id.settingsMenuView;
      SettingsMenuView settingsMenuView = ViewBindings.findChildViewById(rootView, id);
      if (settingsMenuView == null) {
        break missingId;
      }

      // Unlike the root casts of some other bindings, this one comes after every lookup, so a
      // non-FrameLayout root whose children are all present fails with ClassCastException, not the
      // missing-view error.
      FrameLayout settingsRoot = (FrameLayout) rootView;

      return new ActivitySettingsBinding((FrameLayout) rootView, bgVideoSettings,
          overlaySnapSettings, rootOverlaySettings, settingsMenuView, settingsRoot);
    }
    // The message carries the full resource name, such as
    // "com.britelio.originalxbox:id/rootOverlaySettings".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

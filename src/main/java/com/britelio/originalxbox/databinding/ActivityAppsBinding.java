/*
 * Inflates the activity_apps layout, or wraps a view already inflated from it, and exposes its
 * root FrameLayout, the RecyclerView grid and the background VideoView as final fields. Both
 * inflate overloads end in bind, and bind is the only caller of the private constructor. So any
 * instance exists only after all of its views were found.
 */
package com.britelio.originalxbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britelio.originalxbox.R;

public final class ActivityAppsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView appsGrid;

  @NonNull
  public final FrameLayout appsRoot;

  @NonNull
  public final VideoView bgVideoApps;

  private ActivityAppsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView appsGrid,
      @NonNull FrameLayout appsRoot, @NonNull VideoView bgVideoApps) {
    this.rootView = rootView;
    this.appsGrid = appsGrid;
    this.appsRoot = appsRoot;
    this.bgVideoApps = bgVideoApps;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view; it is added below only on request. A null parent with
    // attachToParent true therefore throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a break is taken it still holds the id that
    // failed, which the error path below names.
    missingId: {
      id = R.id.appsGrid;
      RecyclerView appsGrid = ViewBindings.findChildViewById(rootView, id);
      if (appsGrid == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a FrameLayout throws
      // ClassCastException here, before bgVideoApps is searched.
      FrameLayout appsRoot = (FrameLayout) rootView;

      id = R.id.bgVideoApps;
      VideoView bgVideoApps = ViewBindings.findChildViewById(rootView, id);
      if (bgVideoApps == null) {
        break missingId;
      }

      return new ActivityAppsBinding((FrameLayout) rootView, appsGrid, appsRoot, bgVideoApps);
    }
    // The full resource name goes into the message, for example
    // "com.britelio.originalxbox:id/bgVideoApps".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

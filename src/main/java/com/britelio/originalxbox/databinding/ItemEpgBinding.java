/*
 * Binds the item_epg layout, a LinearLayout holding three TextViews: epgDesc, epgTime and
 * epgTitle. inflate creates the tree and passes its root to bind. bind finds each TextView by id
 * and returns a binding only when all three exist; otherwise it throws naming the first absent id.
 */
package com.britelio.originalxbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britelio.originalxbox.R;

public final class ItemEpgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView epgDesc;

  @NonNull
  public final TextView epgTime;

  @NonNull
  public final TextView epgTitle;

  private ItemEpgBinding(@NonNull LinearLayout rootView, @NonNull TextView epgDesc,
      @NonNull TextView epgTime, @NonNull TextView epgTitle) {
    this.rootView = rootView;
    this.epgDesc = epgDesc;
    this.epgTime = epgTime;
    this.epgTitle = epgTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a given parent only supplies the root's layout params; the root
    // joins parent below only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_epg, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpgBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order epgDesc, epgTime, epgTitle. With epgDesc and epgTitle both absent,
    // the block is left at epgDesc and only that name is reported.
    missingId: {
      id = R.id.epgDesc;
      TextView epgDesc = ViewBindings.findChildViewById(rootView, id);
      if (epgDesc == null) {
        break missingId;
      }

      id = R.id.epgTime;
      TextView epgTime = ViewBindings.findChildViewById(rootView, id);
      if (epgTime == null) {
        break missingId;
      }

      id = R.id.epgTitle;
      TextView epgTitle = ViewBindings.findChildViewById(rootView, id);
      if (epgTitle == null) {
        break missingId;
      }

      // The only check of the root type comes here, after all three lookups; a root that is not a
      // LinearLayout throws ClassCastException.
      return new ItemEpgBinding((LinearLayout) rootView, epgDesc, epgTime, epgTitle);
    }
    // For example: "com.britelio.originalxbox:id/epgTime".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

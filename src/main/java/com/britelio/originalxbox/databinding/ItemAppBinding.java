/*
 * Binds the item_app layout, a FrameLayout tile holding three ImageViews: appHolder,
 * appHolderFocus and appIcon. inflate inflates the layout and defers to bind. bind finds the three
 * ImageViews by id, reuses the root as appTile, and throws naming the first id it cannot find.
 */
package com.britelio.originalxbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britelio.originalxbox.R;

public final class ItemAppBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView appHolder;

  @NonNull
  public final ImageView appHolderFocus;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final FrameLayout appTile;

  private ItemAppBinding(@NonNull FrameLayout rootView, @NonNull ImageView appHolder,
      @NonNull ImageView appHolderFocus, @NonNull ImageView appIcon,
      @NonNull FrameLayout appTile) {
    this.rootView = rootView;
    this.appHolder = appHolder;
    this.appHolderFocus = appHolderFocus;
    this.appIcon = appIcon;
    this.appTile = appTile;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the root gets layout params from parent but stays detached, which
    // is what a RecyclerView requires of a row view it will add itself. Passing true adds it to
    // parent at once, and with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBinding bind(@NonNull View rootView) {
    int id;
    // The three ImageViews are checked in the order appHolder, appHolderFocus, appIcon. id keeps
    // the value of the failed lookup, so if appHolder and appIcon are both absent the message
    // names appHolder.
    missingId: {
      id = R.id.appHolder;
      ImageView appHolder = ViewBindings.findChildViewById(rootView, id);
      if (appHolder == null) {
        break missingId;
      }

      id = R.id.appHolderFocus;
      ImageView appHolderFocus = ViewBindings.findChildViewById(rootView, id);
      if (appHolderFocus == null) {
        break missingId;
      }

      id = R.id.appIcon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      // The root is cast, not searched for, and only after the three children are found; a root of
      // another type throws ClassCastException here.
      FrameLayout appTile = (FrameLayout) rootView;

      return new ItemAppBinding((FrameLayout) rootView, appHolder, appHolderFocus, appIcon,
          appTile);
    }
    // For example: "com.britelio.originalxbox:id/appHolderFocus".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

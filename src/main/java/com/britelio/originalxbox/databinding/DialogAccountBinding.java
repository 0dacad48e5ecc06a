/*
 * Binds the dialog_account layout: a root FrameLayout holding three EditTexts named edDns, edUser
 * and edPass and three TextViews named btnCancel, btnGo and title. inflate inflates the layout and
 * passes its root to bind. bind finds the six children by id, reuses the root as dialogRoot, and
 * either returns a binding with every field set or throws naming the first absent id.
 */
package com.britelio.originalxbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britelio.originalxbox.R;

public final class DialogAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnGo;

  @NonNull
  public final FrameLayout dialogRoot;

  /**
   * Typed as EditText, so callers can read and set text without a cast; bind casts the view found
   * under edDns, edPass and edUser to EditText, so each layout element must be that class or a
   * subclass.
   */
  @NonNull
  public final EditText edDns;

  @NonNull
  public final EditText edPass;

  @NonNull
  public final EditText edUser;

  @NonNull
  public final TextView title;

  private DialogAccountBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnGo, @NonNull FrameLayout dialogRoot, @NonNull EditText edDns,
      @NonNull EditText edPass, @NonNull EditText edUser, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnGo = btnGo;
    this.dialogRoot = dialogRoot;
    this.edDns = edDns;
    this.edPass = edPass;
    this.edUser = edUser;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent while
    // keeping it detached; attaching is a separate step below.
    View root = inflater.inflate(R.layout.dialog_account, parent, false);
    if (attachToParent) {
      // With attachToParent true a null parent throws NullPointerException here, before any view
      // is bound.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAccountBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnCancel, btnGo, edDns, edPass, edUser, title. With both btnGo and
    // title absent, the block is left at btnGo and the message names btnGo only.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnGo;
      TextView btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a FrameLayout throws
      // ClassCastException here, after both TextViews were found.
      FrameLayout dialogRoot = (FrameLayout) rootView;

      id = R.id.edDns;
      EditText edDns = ViewBindings.findChildViewById(rootView, id);
      if (edDns == null) {
        break missingId;
      }

      id = R.id.edPass;
      EditText edPass = ViewBindings.findChildViewById(rootView, id);
      if (edPass == null) {
        break missingId;
      }

      id = R.id.edUser;
      EditText edUser = ViewBindings.findChildViewById(rootView, id);
      if (edUser == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root is cast again for rootView, so
      // rootView and dialogRoot are one object.
      return new DialogAccountBinding((FrameLayout) rootView, btnCancel, btnGo, dialogRoot, edDns,
          edPass, edUser, title);
    }
    // For example, a missing edPass gives "Missing required view with ID:
    // com.britelio.originalxbox:id/edPass".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

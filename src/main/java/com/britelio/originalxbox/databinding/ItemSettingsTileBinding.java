/*
 * Gives typed access to the icon, title and root frame of the item_settings_tile layout. Each
 * inflate call inflates the layout without attaching it, adds it to the parent only when asked,
 * and then hands the root to bind. bind looks up the child views by id and fails with a
 * NullPointerException that names the first id it cannot find.
 */
package com.britelio.originalxbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britelio.originalxbox.R;

public final class ItemSettingsTileBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView tileIcon;

    @NonNull
    public final FrameLayout tileRoot;

    @NonNull
    public final TextView tileTitle;

    private ItemSettingsTileBinding(@NonNull FrameLayout rootView, @NonNull ImageView tileIcon,
            @NonNull FrameLayout tileRoot, @NonNull TextView tileTitle) {
        this.rootView = rootView;
        this.tileIcon = tileIcon;
        this.tileRoot = tileRoot;
        this.tileTitle = tileTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSettingsTileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettingsTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so it can be added explicitly below; when
        // attachToParent is true the parent must be non-null, or addView throws.
        View root = inflater.inflate(R.layout.item_settings_tile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSettingsTileBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup breaks out of this block with id still set to the id that failed; for
        // example, if tileIcon is found but tileTitle is not, id holds R.id.tileTitle when the
        // message is built.
        missingId: {
            id = R.id.tileIcon;
            ImageView tileIcon = ViewBindings.findChildViewById(rootView, id);
            if (tileIcon == null) {
                break missingId;
            }

            // The root itself is the tile frame, so no lookup is needed; a root that is not a
            // FrameLayout fails here with ClassCastException.
            FrameLayout tileRoot = (FrameLayout) rootView;

            id = R.id.tileTitle;
            TextView tileTitle = ViewBindings.findChildViewById(rootView, id);
            if (tileTitle == null) {
                break missingId;
            }

            return new ItemSettingsTileBinding((FrameLayout) rootView, tileIcon, tileRoot, tileTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

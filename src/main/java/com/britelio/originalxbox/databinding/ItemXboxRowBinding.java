/*
 * Binds the item_xbox_row layout, whose root is a single TextView. The root and the txt field
 * refer to the same view. inflate inflates the layout unattached, adds it to the parent only when
 * asked, and then passes it to bind.
 */
package com.britelio.originalxbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.britelio.originalxbox.R;

public final class ItemXboxRowBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView txt;

    private ItemXboxRowBinding(@NonNull TextView rootView, @NonNull TextView txt) {
        this.rootView = rootView;
        this.txt = txt;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemXboxRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemXboxRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_xbox_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemXboxRowBinding bind(@NonNull View rootView) {
        // A null root fails early with a message that names the argument.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup is done because the root itself is the text view; any other view type
        // fails this cast with ClassCastException.
        TextView txt = (TextView) rootView;

        return new ItemXboxRowBinding((TextView) rootView, txt);
    }
}

// Stand-in for androidx.viewbinding (not served by the registries here): only what databinding/ calls.
package androidx.viewbinding;

import android.view.View;

/** A generated binding: it hands out the root view of the layout it bound. */
public interface ViewBinding {
    View getRoot();
}

// Stands in for androidx.viewbinding.ViewBinding (the view-binding library's one interface).
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}

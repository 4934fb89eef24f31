/*
 * Binds a layout of two text views to two nullable strings. Each setter stores its string, sets
 * its own dirty bit and requests a rebind. executeBindings later takes and clears the dirty bits
 * under the instance lock and updates only the text views whose bit, or the full-rebind bit, is
 * set. The static inflate and bind methods create the binding, and bind rejects any view whose tag
 * doesn't name this layout.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrevia.evcs.R;

public class ItemRouteNavigationBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView firstText;
    @NonNull
    private final TextView secondText;
    // variables
    @Nullable
    private String firstLine;
    @Nullable
    private String secondLine;
    // bit 0: firstLine, bit 1: secondLine, bit 2: full rebind
    private long dirtyFlags = -1L;

    public ItemRouteNavigationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects three views: the root at index 0 and the two text views at 1 and 2, cast in
        // that order. Each has its tag cleared after lookup.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.firstText = (TextView) bindings[1];
        this.firstText.setTag(null);
        this.secondText = (TextView) bindings[2];
        this.secondText.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them in, since bit 2 alone already makes
            // executeBindings refresh both views.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Maps the generated variable ids 19 and 5 to the two strings and declines any other id
        // with false. A non-String value throws ClassCastException.
        switch (variableId) {
            case 19:
                setFirstLine((String) variable);
                return true;
            case 5:
                setSecondLine((String) variable);
                return true;
        }
        return false;
    }

    public void setFirstLine(@Nullable String firstLine) {
        this.firstLine = firstLine;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Nullable
    public String getFirstLine() {
        return this.firstLine;
    }

    public void setSecondLine(@Nullable String secondLine) {
        this.secondLine = secondLine;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Nullable
    public String getSecondLine() {
        return this.secondLine;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a setter running meanwhile sets a
        // fresh bit for the next pass instead of having it lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String firstLineGetString = this.firstLine;
        java.lang.String secondLineGetString = this.secondLine;

        // Mask 0x5 covers bits 0 and 2. After only setFirstLine the flags are 0x1: 0x1 & 0x5
        // updates the first view, while 0x1 & 0x6 is zero, so the second view is skipped.
        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdapters.setText(this.firstText, firstLineGetString);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            BindingAdapters.setText(this.secondText, secondLineGetString);
        }
    }
    @NonNull
    public static ItemRouteNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRouteNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemRouteNavigationBinding) DataBindingUtil.inflate(inflater, R.layout.item_route_navigation, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemRouteNavigationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRouteNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the result always passes through the tag check in bind.
        return bind(inflater.inflate(R.layout.item_route_navigation, null, false), bindingComponent);
    }

    @NonNull
    public static ItemRouteNavigationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRouteNavigationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Checks the tag string carried by the layout's root; any other tag, including null,
        // throws.
        if (!"layout/item_route_navigation_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRouteNavigationBinding(bindingComponent, view);
    }
}

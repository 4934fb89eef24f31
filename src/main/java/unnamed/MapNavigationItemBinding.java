/*
 * Binds one nullable string to the single TextView that forms the whole item_map_navigation
 * layout. setText stores the string, raises bit 1, notifies id 16 and schedules a rebind, while
 * invalidateAll sets bit 2. executeBindings takes the flags under the lock and writes the stored
 * string to the view when either bit is set.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.adapters.TextViewBindingAdapter;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrevia.evcs.R;

public class MapNavigationItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 means the text changed and bit 2 means a full refresh. Starting at -1 keeps a pass
     * pending until the constructor resets the value to 2.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private String text;
    @NonNull
    private final TextView textView;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public MapNavigationItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The root itself is the text view, so one slot is enough and index 0 holds it.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        textView = ((TextView)bindings[0]);
        // The root's tag, which bind() checks, is cleared here, so binding the same view again is
        // rejected.
        textView.setTag((Object)null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // 16 is the only accepted id. A mismatch returns false and changes nothing.
        if (16 == variableId) {
            setText((String) value);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setText(@Nullable String text) {
        // Written before the flag is raised under the lock, so the next executeBindings reads this
        // value.
        this.text = text;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // A text set after the flags were taken raises bit 1 again, so it shows on the following
        // pass.
        String text = MapNavigationItemBinding.this.text;
        // Example: setText("A") on a settled binding makes the flags 1, and 1 & 3 is 1, so the
        // view is given A. TextViewBindingAdapter skips the update when the view already holds
        // equal text.
        if ((dirtyFlags & 3L) != 0) {
            TextViewBindingAdapter.setText(this.textView, text);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldID, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static MapNavigationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MapNavigationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (MapNavigationItemBinding)DataBindingUtil.inflate(inflater, R.layout.item_map_navigation, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MapNavigationItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MapNavigationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and passes the view through bind's tag check.
        return bind(inflater.inflate(R.layout.item_map_navigation, null, false), bindingComponent);
    }
    @NonNull
    public static MapNavigationItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MapNavigationItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/item_map_navigation_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
        return new MapNavigationItemBinding(bindingComponent, view);
    }
}

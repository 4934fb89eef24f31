/*
 * Exposes the views of the dialog_edit_common layout, an EditText and four TextViews, as fields,
 * with no bound variables. Callers get an instance from inflate or bind. The constructor looks the
 * views up by id through mapBindings, and later rebind passes only reset the dirty flags.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.share.R;

public class EditDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @NonNull
    public final EditText editText;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView cancelText;
    @NonNull
    public final TextView numText;
    @NonNull
    public final TextView okText;
    @NonNull
    public final TextView titleText;

    static {
        sIncludes = null;
        // Maps the five view ids to slots 1 to 5, matching the casts in the constructor, and
        // leaves slot 0 for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(com.ralrevia.evcs.R.id.et_content, 2);
        sViewsWithIds.put(R.id.tv_num, 3);
        sViewsWithIds.put(R.id.tv_cancel, 4);
        sViewsWithIds.put(com.ralrevia.evcs.R.id.tv_ok, 5);
    }

    public EditDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        editText = ((EditText)bindings[2]);
        rootLayout = ((LinearLayout)bindings[0]);
        // Only the root's tag is cleared. The five other views were found by id, not by tag, so
        // their tags are left alone.
        rootLayout.setTag((Object)null);
        cancelText = ((TextView)bindings[4]);
        numText = ((TextView)bindings[3]);
        okText = ((TextView)bindings[5]);
        titleText = ((TextView)bindings[1]);
        // Stores this binding on the root and flags a first pass. Because executeBindings updates
        // nothing, that pass only turns hasPendingBindings false.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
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
        // No variables exist here, so each id is reported as set, with no effect.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // The flags are swapped to 0 inside the lock. Nothing reads the copy, since there are
            // no expressions to evaluate.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldID, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static EditDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static EditDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates dialog_edit_common, attaching it to root when attachToRoot is true, and returns
        // the binding that DataBindingUtil creates for it.
        return (EditDialogBinding)DataBindingUtil.inflate(inflater, com.ralrevia.evcs.R.layout.dialog_edit_common, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static EditDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static EditDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.ralrevia.evcs.R.layout.dialog_edit_common, null, false), bindingComponent);
    }
    @NonNull
    public static EditDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static EditDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag isn't the layout string, for example a view from another
        // layout or a root this class has already bound.
        if (!"layout/dialog_edit_common_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
        return new EditDialogBinding(bindingComponent, view);
    }
}

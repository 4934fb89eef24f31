/*
 * Holds typed references to the views of the dialog_alert layout, which binds no variables. The
 * inflate overloads load the layout, and bind() checks the root's layout tag before the
 * constructor maps the views into an array and exposes the button and the tips text view. A rebind
 * pass only clears the dirty flags kept in mDirtyFlags under the binding's own lock.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.share.R;

public class AlertDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits are set at construction, so hasPendingBindings reports true until the first
     * executeBindings clears the field to 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final Button cancelButton;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tipsText;

    static {
        sIncludes = null;
        // Maps view ids to slots in the array mapBindings returns. Slot 0 is taken by the root, so
        // the tips text lands in slot 1 and the cancel button in slot 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_tips, 1);
        sViewsWithIds.put(com.ralrevia.evcs.R.id.btn_cancel, 2);
    }

    public AlertDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        cancelButton = ((Button)bindings[2]);
        rootLayout = ((LinearLayout)bindings[0]);
        // Clears the root's plain tag that bind() checked. setRootTag below then records this
        // binding on the root view.
        rootLayout.setTag((Object)null);
        tipsText = ((TextView)bindings[1]);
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
        // Reports every variable id as set and stores nothing, since this binding holds no
        // variable fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Reading and clearing happen under one lock, so a concurrent invalidateAll is either
            // seen here or left pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldID, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (AlertDialogBinding)DataBindingUtil.inflate(inflater, com.ralrevia.evcs.R.layout.dialog_alert, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout_ attributes have no parent to resolve
        // against. The view is then validated and wrapped through bind.
        return bind(inflater.inflate(com.ralrevia.evcs.R.layout.dialog_alert, null, false), bindingComponent);
    }
    @NonNull
    public static AlertDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AlertDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Fails with a RuntimeException naming the tag found. This happens for a view from another
        // layout, or for a root this class already bound, whose tag no longer holds the layout
        // string.
        if (!"layout/dialog_alert_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
        return new AlertDialogBinding(bindingComponent, view);
    }
}

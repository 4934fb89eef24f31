/*
 * Binds a CommonDialog.CommonDialogContent item to the four text views of the dialog_common
 * layout. setItem stores the item, raises dirty bit 1 and asks for a rebind, while invalidateAll
 * sets bit 2. executeBindings takes and clears the bits under the lock. If either bit is set, it
 * copies the item's title, content, left and right text into the views and hides the title when no
 * item is set. No view ids are registered, so the constructor finds all five views, including the
 * root, through their binding tags.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrevia.evcs.R;

public class CommonDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks a new item and bit 2 a full invalidation. Starting at -1 leaves every bit set
     * until the constructor's invalidateAll replaces the value with 2.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private CommonDialog.CommonDialogContent item;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView primaryText;
    @NonNull
    public final TextView secondaryText;
    @NonNull
    public final TextView titleText;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public CommonDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: index 0 is the root, and 1 to 4 are the title, content, left (primary) and
        // right (secondary) views, as the casts below read them.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        rootLayout = ((LinearLayout) bindings[0]);
        // Each mapped view's tag is cleared after the lookup. The root's tag is also what bind()
        // tests, so a bound root no longer passes that check.
        rootLayout.setTag((Object)null);
        primaryText = ((TextView) bindings[3]);
        primaryText.setTag((Object)null);
        contentText = ((TextView) bindings[2]);
        contentText.setTag((Object)null);
        secondaryText = ((TextView) bindings[4]);
        secondaryText.setTag((Object)null);
        titleText = ((TextView) bindings[1]);
        titleText.setTag((Object)null);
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
        // 4 is the only id accepted. Any other id returns false and leaves the binding unchanged.
        if (4 == variableId) {
            setItem((CommonDialog.CommonDialogContent) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable CommonDialog.CommonDialogContent Item) {
        // The field is written before the flag is raised under the lock. executeBindings takes
        // that lock before reading the field, so it sees this item.
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Notifies property listeners with id 4 and schedules the rebind. The views are not
        // touched until executeBindings runs.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Nullable
    public CommonDialog.CommonDialogContent getItem() {
        return item;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Works on a snapshot of the field. A setItem during this pass raises bit 1 again and is
        // applied on the next pass.
        CommonDialog.CommonDialogContent item = CommonDialogBinding.this.item;
        java.lang.String itemLeftText = null;
        java.lang.String itemTitle = null;
        boolean itemIsNull;
        java.lang.String itemContent = null;
        java.lang.String itemRightText = null;
        int titleVisibility = 0;
        // Mask 3 covers both bits. Example: after the constructor the flags are 2, and 2 & 3 is
        // nonzero. The item is null, so all four views get null text and the title is hidden.
        boolean itemChanged = (dirtyFlags & 3L) != 0;


        if (itemChanged) {
            if (item != null) {
                // read item.leftText
                itemLeftText = item.getLeftText();
                // read item.title
                itemTitle = item.getTitle();
                // read item.content
                itemContent = item.getContent();
                // read item.rightText
                itemRightText = item.getRightText();
            }


            // read item == null
            itemIsNull = (item) == (null);
            if (itemChanged) {
                if (itemIsNull) {
                    dirtyFlags |= 8L;
                }
                else {
                    dirtyFlags |= 4L;
                }
            }


            // read item == null ? View.GONE : View.VISIBLE
            titleVisibility = ((itemIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // All four texts are set together even if only one field changed, because there is one
        // dirty bit for the whole item.
        if ((dirtyFlags & 3L) != 0) {
            TextViewBindingAdapter.setText(this.primaryText, itemLeftText);
            TextViewBindingAdapter.setText(this.contentText, itemContent);
            TextViewBindingAdapter.setText(this.secondaryText, itemRightText);
            TextViewBindingAdapter.setText(this.titleText, itemTitle);
            this.titleText.setVisibility(titleVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldID, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static CommonDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CommonDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CommonDialogBinding)DataBindingUtil.inflate(inflater, R.layout.dialog_common, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CommonDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CommonDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.dialog_common, null, false), bindingComponent);
    }
    @NonNull
    public static CommonDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CommonDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/dialog_common_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
        return new CommonDialogBinding(bindingComponent, view);
    }
}

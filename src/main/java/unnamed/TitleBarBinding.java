/*
 * Data-binding class for the title bar layout. The constructor captures the five tagged views, and
 * each setter stores its value, sets one dirty bit under the object's lock and requests a rebind.
 * executeBindings then takes and clears the mask in one locked step and copies only the changed
 * values onto the views. Bit 1 is titleText, 2 is leftHidden, 4 is rightHidden, and 8 means
 * refresh everything.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrevia.evcs.base.R;

/**
 * Binding for view_title_bar with three variables: titleText fills the title, rightHidden hides the
 * back button (rightBtnFrame) and leftHidden hides the bottom line.
 */
public class TitleBarBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits start set, so hasPendingBindings reports true until invalidateAll, at the end of
     * the constructor, narrows the mask to the full-refresh bit.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private String titleText;
    private boolean leftHidden;
    private boolean rightHidden;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final View rightBtnFrame;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final LinearLayout rightBtnContainer;
    @NonNull
    public final View bottomLine;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public TitleBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root and slots 1 to 4 follow the layout's binding tags. With no includes
        // and no id-only views, both lookup tables are null.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        rightBtnFrame = (View) bindings[1];
        rightBtnFrame.setTag(null);
        titleView = (TextView) bindings[2];
        titleView.setTag(null);
        rightBtnContainer = (LinearLayout) bindings[3];
        rightBtnContainer.setTag(null);
        bottomLine = (View) bindings[4];
        bottomLine.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone is enough for a full refresh because every test in executeBindings
            // includes it.
            mDirtyFlags = 8L;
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
        // No variable ids are registered, so the generic path reports every id as unknown and only
        // the typed setters update the bar.
        return false;
    }

    public void setTitleText(@Nullable String titleText) {
        this.titleText = titleText;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        super.requestRebind();
    }

    public void setLeftHidden(boolean leftHidden) {
        this.leftHidden = leftHidden;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        super.requestRebind();
    }

    public void setRightHidden(boolean rightHidden) {
        this.rightHidden = rightHidden;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // For example, after only setTitleText the mask is 1: 1 & 9 is nonzero, so the title
        // updates, while 1 & 10 and 1 & 12 are zero and visibility is left alone. After
        // invalidateAll the mask is 8 and all three tests pass.
        if ((dirtyFlags & 9L) != 0) {
            titleView.setText(titleText);
        }
        if ((dirtyFlags & 10L) != 0) {
            bottomLine.setVisibility(leftHidden ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 12L) != 0) {
            rightBtnFrame.setVisibility(rightHidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldID, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static TitleBarBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag data binding writes for this layout; any other or missing
        // tag throws instead of binding.
        if (!"layout/view_title_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TitleBarBinding(bindingComponent, view);
    }
}

/*
 * Binding for a layout with a refreshable list and an empty-state panel of icon and text. The
 * constructor collects the root and four id-mapped views into fields. The four variables are
 * stored and read back through setters and getters. executeBindings takes and clears the dirty
 * flags without touching any view. The static inflate and bind methods create the binding and
 * check the root tag.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrevia.evcs.R;
import com.ralrevia.evcs.common.widget.smrecyclerview.SMFamiliarRefreshRecyclerView;

public class ViewRefreshRecyclerviewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    // views
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final SMFamiliarRefreshRecyclerView recyclerView;
    @NonNull
    public final ImageView emptyIcon;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final LinearLayout emptyView;
    // variables
    @Nullable
    private String text;
    @Nullable
    private boolean showEmpty;
    @Nullable
    private String mTitleText;
    @Nullable
    private boolean refreshing;
    // bit 4: full rebind
    private long dirtyFlags = -1L;

    static {
        // Slot numbers must match the casts in the constructor: 1 is the empty panel, 2 the icon,
        // 3 the empty text and 4 the list. One id comes from a different resource class.
        viewsWithIds.put(R.id.view_empty, 1);
        viewsWithIds.put(com.example.share.R.id.iv_icon, 2);
        viewsWithIds.put(R.id.tv_emptyText, 3);
        viewsWithIds.put(R.id.cv_refreshListRecyclerView, 4);
    }

    public ViewRefreshRecyclerviewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: index 0 is the root, and indexes 1 to 4 come from the id map.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.recyclerView = (SMFamiliarRefreshRecyclerView) bindings[4];
        this.emptyIcon = (ImageView) bindings[2];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.emptyText = (TextView) bindings[3];
        this.emptyView = (LinearLayout) bindings[1];
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 4 is set, so hasPendingBindings reports true until the next executeBindings
            // clears it.
            dirtyFlags = 0x10L;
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
        // Ids 15 and 22 take strings, and 9 and 14 take Booleans. A null Boolean throws when
        // unboxed for the boolean setter, and any other id returns false.
        switch (variableId) {
            case 15:
                setText((String) variable);
                return true;
            case 9:
                setShowEmpty((Boolean) variable);
                return true;
            case 22:
                setTitleText((String) variable);
                return true;
            case 14:
                setRefreshing((Boolean) variable);
                return true;
        }
        return false;
    }

    /**
     * The setters only store values; they set no dirty bit and request no rebind.
     */
    public void setText(@Nullable String text) {
        this.text = text;
    }

    @Nullable
    public String getText() {
        return this.text;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    public boolean isShowEmpty() {
        return this.showEmpty;
    }

    public void setTitleText(@Nullable String titleText) {
        this.mTitleText = titleText;
    }

    @Nullable
    public String getTitleText() {
        return this.mTitleText;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return this.refreshing;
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
        // Copies and clears the flags under the lock, leaving no pending bindings; no view is
        // updated afterwards.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static ViewRefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewRefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Returns the binding DataBindingUtil created for the layout, cast to this type.
        return (ViewRefreshRecyclerviewBinding) DataBindingUtil.inflate(inflater, R.layout.view_refresh_recyclerview, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ViewRefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewRefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and checks the tag through bind.
        return bind(inflater.inflate(R.layout.view_refresh_recyclerview, null, false), bindingComponent);
    }

    @NonNull
    public static ViewRefreshRecyclerviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewRefreshRecyclerviewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; anything else, including an untagged
        // view, throws.
        if (!"layout/view_refresh_recyclerview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewRefreshRecyclerviewBinding(bindingComponent, view);
    }
}

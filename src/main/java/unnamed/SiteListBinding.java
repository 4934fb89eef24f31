/*
 * Wraps the inflated activity_site_list layout and keeps typed references to eight of its views,
 * taken once from mapBindings in the constructor. The only bound variable, filterSelected, sets
 * the filter button's left icon and text colour. setFilterSelected and invalidateAll record
 * pending work as bits in dirtyFlags under the object's lock, then request a rebind.
 * executeBindings later takes and clears those bits and updates only the views they cover.
 * Instances come from the static inflate and bind methods, and bind checks the root view's layout
 * tag before constructing.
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

import com.ralrevia.evcs.R;

public class SiteListBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the ids of views that carry no binding expression to their slots in the array
     * mapBindings returns. Slots 0 and 1 are left for the tagged root layout and filter button.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cv_titleBarView, 2);
        sViewsWithIds.put(R.id.rl_filterContainer, 3);
        sViewsWithIds.put(R.id.tv_sortDistanceBtn, 4);
        sViewsWithIds.put(R.id.tv_sortPriceBtn, 5);
        sViewsWithIds.put(R.id.cv_refreshRecyclerView, 6);
        sViewsWithIds.put(R.id.cv_loadingView, 7);
    }

    @NonNull
    public final com.ralrevia.evcs.base.view.LoadingView loadingView;

    @NonNull
    public final com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView recyclerView;

    @NonNull
    public final com.ralrevia.evcs.base.view.TitleBarView titleBarView;
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces it with 0x2.
     * Bit 0x1 marks a filterSelected change. It is read and written only inside
     * synchronized(this).
     */
    private long dirtyFlags = -1;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.RelativeLayout filterContainer;
    @NonNull
    public final com.ralrevia.evcs.common.widget.DrawableTextView filterButton;
    @NonNull
    public final android.widget.TextView sortDistanceButton;
    @NonNull
    public final android.widget.TextView sortPriceButton;
    @Nullable
    private boolean filterSelected;

    public SiteListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree once and returns an 8-slot array. Each cast below relies on its slot
        // index matching the view the layout places there.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.loadingView = (com.ralrevia.evcs.base.view.LoadingView) bindings[7];
        this.recyclerView = (com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView) bindings[6];
        this.titleBarView = (com.ralrevia.evcs.base.view.TitleBarView) bindings[2];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Drops the marker tag mapBindings used to find this view, which leaves the view's tag
        // free for other code.
        this.rootLayout.setTag(null);
        this.filterContainer = (android.widget.RelativeLayout) bindings[3];
        this.filterButton = (com.ralrevia.evcs.common.widget.DrawableTextView) bindings[1];
        this.filterButton.setTag(null);
        this.sortDistanceButton = (android.widget.TextView) bindings[4];
        this.sortPriceButton = (android.widget.TextView) bindings[5];
        setRootTag(root);
        // Forces the first executeBindings pass to apply the default filterSelected (false) to the
        // filter button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x2 on its own passes the 0x3 mask in executeBindings, so
            // every bound attribute is recomputed.
            dirtyFlags = 0x2L;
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
        // Only variable id 6 is accepted, and any other id returns false so the caller knows this
        // layout does not use it. The cast unboxes, so a null variable throws
        // NullPointerException.
        boolean variableSet = false;
        switch (variableId) {
            case 6:
                setFilterSelected((boolean) variable);
                variableSet = true;
                break;
        }
        return variableSet;
    }

    public void setFilterSelected(boolean filterSelected) {
        this.filterSelected = filterSelected;
        synchronized (this) {
            // Marks bit 0x1 and notifies observers of property 6. requestRebind schedules
            // executeBindings instead of touching the views here.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public boolean getFilterSelected() {
        return filterSelected;
    }

    @Override
    protected void executeBindings() {
        // Dirty bits: 0x1 filterSelected, 0x2 set by invalidateAll
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears under the lock, so a setter that runs during this pass sets fresh
            // bits for the next pass instead of losing them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int filterSelectedFilterButtonTextColorColorPrimaryColor393939 = 0;
        android.graphics.drawable.Drawable filterSelectedFilterButtonGetDrawableIcFilterSelIcFilter1 = null;
        boolean filterSelected = false;

        filterSelected = this.filterSelected;
        // Mask 0x3 covers both a filterSelected change and full invalidation. For example, true
        // picks ic_filter_sel and colorPrimary, and false picks ic_filter and color_393939.
        if ((dirtyFlags & 0x3L) != 0) {
            if ((dirtyFlags & 0x3L) != 0) {
                if (filterSelected) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                }
            }
            // Resources are resolved through filterButton, so they follow that view's context and
            // theme.
            filterSelectedFilterButtonGetDrawableIcFilterSelIcFilter1 = getDrawableFromResource(this.filterButton, filterSelected ? R.drawable.ic_filter_sel : R.drawable.ic_filter);
            filterSelectedFilterButtonTextColorColorPrimaryColor393939 = getColorFromResource(this.filterButton, filterSelected ? R.color.colorPrimary : R.color.color_393939);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both attributes are written together under the same mask, so icon and colour never
            // disagree after a pass.
            android.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.filterButton, filterSelectedFilterButtonGetDrawableIcFilterSelIcFilter1);
            this.filterButton.setTextColor(filterSelectedFilterButtonTextColorColorPrimaryColor393939);
        }
    }


    @NonNull
    public static SiteListBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent and otherwise behaves like the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SiteListBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, so the view is inflated into root and attached when
        // attachToRoot is true.
        return (SiteListBinding) DataBindingUtil.inflate(inflater, R.layout.activity_site_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SiteListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SiteListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the returned binding's root is detached and lacks
        // parent-derived layout params.
        return bind(inflater.inflate(R.layout.activity_site_list, null, false), bindingComponent);
    }

    @NonNull
    public static SiteListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SiteListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views not inflated from activity_site_list, and the RuntimeException includes
        // whatever tag the view carried.
        if (!"layout/activity_site_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SiteListBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passed 0 observable fields, so no field change can arrive here.
        return false;
    }
}

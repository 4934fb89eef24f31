/*
 * Binds a small price layout to a SiteDetail, showing the current period price and, when the entry
 * price is non-empty, a label and the prefixed entry price. setSiteDetail stores the detail, sets
 * a dirty bit under a lock and requests a rebind; executeBindings takes and clears the bits and
 * writes the views. No fields are observed, so changes inside a SiteDetail show only after
 * setSiteDetail or invalidateAll is called again.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrevia.evcs.R;
import com.ralrevia.evcs.http.response.responseitem.SiteDetail;

public class LayoutSiteCurrentPriceBinding extends ViewDataBinding {
    /**
     * This layout includes no other layout and maps no views by id, so all four slots come from
     * binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    
    @NonNull
    public final TextView priceLabel;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView currentPeriodPriceText;
    @NonNull
    public final TextView entPriceText;

    /**
     * Bit 0x2 marks a new site detail and 0x4 a full invalidation, and executeBindings acts only
     * on mask 0x6. Every bit is set until the constructor's invalidateAll replaces the value with
     * 4.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private boolean priceShown;
    @Nullable
    private SiteDetail siteDetail;
    
    public LayoutSiteCurrentPriceBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view) {
        // Zero observable local fields, which matches onFieldChange always returning false.
        super(bindingComponent, view, 0);
        // Fills four slots: 0 is the root, 1 the current period price, 2 the entry price and 3 the
        // label.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, view, 4, LayoutSiteCurrentPriceBinding.INCLUDES, LayoutSiteCurrentPriceBinding.VIEWS_WITH_IDS);
        this.priceLabel = (TextView)bindings[3];
        this.priceLabel.setTag((Object)null);
        (this.rootLayout = (LinearLayout)bindings[0]).setTag((Object)null);
        (this.currentPeriodPriceText = (TextView)bindings[1]).setTag((Object)null);
        (this.entPriceText = (TextView)bindings[2]).setTag((Object)null);
        this.setRootTag(view);
        // Forces a first pass, so with no detail yet the label and entry price start out hidden.
        this.invalidateAll();
    }
    
    // Marks every binding as dirty and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4 drops any earlier bits, and since 4 lies inside mask 0x6 every view is
            // rewritten on the next pass.
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }
    
    // Reports whether bindings are still waiting to be executed.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object value) {
        boolean handled = true;
        // Variable id 17 is the price flag and 18 the site detail; the cast to Boolean unboxes, so
        // a null value throws NullPointerException.
        if (17 == variableId) {
            this.setPriceShown((Boolean)value);
        }
        else if (18 == variableId) {
            this.setSiteDetail((SiteDetail)value);
        }
        else {
            handled = false;
        }
        return handled;
    }
    
    public void setPriceShown(final boolean priceShown) {
        // Only stores the value; no dirty bit is set and no rebind is requested.
        this.priceShown = priceShown;
    }
    
    public boolean isPriceShown() {
        return this.priceShown;
    }
    
    public void setSiteDetail(@Nullable final SiteDetail siteDetail) {
        // Written before the bit is raised, so the requested pass reads the new detail.
        this.siteDetail = siteDetail;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(18);
        super.requestRebind();
    }
    
    @Nullable
    public SiteDetail getSiteDetail() {
        return this.siteDetail;
    }
    
    // Applies the pending price changes to the views.
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the bits under the lock; a setter running during this pass
            // schedules its own later pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final SiteDetail siteDetail = this.siteDetail;
        int priceVisibility = 0;
        String priceText = null;
        String currentPeriodPrice = null;
        // Price views are recomputed only when the detail changed or everything was invalidated.
        if ((dirtyFlags & 0x6L) != 0x0L) {
            if (siteDetail != null) {
                priceText = siteDetail.getEntPrice();
                currentPeriodPrice = siteDetail.getCurrentPeriodPrice();
            }
            // Emptiness is judged on the raw entry price before the prefix is added, so null and
            // empty both count as empty.
            final boolean entPriceEmpty = TextUtils.isEmpty((CharSequence)priceText);
            // An entry price of 1.20 becomes the prefix followed by 1.20; a null price turns into
            // the prefix followed by null, but that text is hidden because the price counted as
            // empty.
            priceText = "\u00A5" + priceText;
            if ((dirtyFlags & 0x6L) != 0x0L) {
                if (entPriceEmpty) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
            // priceVisibility stays 0, which is View.VISIBLE, unless the entry price is empty.
            if (entPriceEmpty) {
                priceVisibility = View.GONE;
            }
        }
        // The label and the entry price share one visibility, so they appear and disappear
        // together; the current period price is written either way, as null when the detail is
        // null.
        if ((dirtyFlags & 0x6L) != 0x0L) {
            this.priceLabel.setVisibility(priceVisibility);
            TextViewBindingAdapter.setText(this.currentPeriodPriceText, currentPeriodPrice);
            TextViewBindingAdapter.setText(this.entPriceText, priceText);
            this.entPriceText.setVisibility(priceVisibility);
        }
    }
    
    @NonNull
    public static LayoutSiteCurrentPriceBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static LayoutSiteCurrentPriceBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent, @Nullable final DataBindingComponent bindingComponent) {
        return (LayoutSiteCurrentPriceBinding)DataBindingUtil.inflate(layoutInflater, R.layout.layout_site_current_price, viewGroup, attachToParent, bindingComponent);
    }
    
    @NonNull
    public static LayoutSiteCurrentPriceBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static LayoutSiteCurrentPriceBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final DataBindingComponent bindingComponent) {
        return bind(layoutInflater.inflate(R.layout.layout_site_current_price, null, false), bindingComponent);
    }
    
    @NonNull
    public static LayoutSiteCurrentPriceBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static LayoutSiteCurrentPriceBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for this layout; any other tag, null included, throws
        // RuntimeException.
        if ("layout/layout_site_current_price_0".equals(view.getTag())) {
            return new LayoutSiteCurrentPriceBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Nothing is observed, so no field change ever dirties this binding.
        return false;
    }
}

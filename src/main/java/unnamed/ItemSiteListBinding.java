/*
 * Binds one site list row to a SiteDetail and a price-visibility flag, and drives a nested
 * current-price layout through its own binding. Each setter stores its value, sets a bit in
 * dirtyFlags under a lock and requests a rebind. executeBindings later takes and clears those
 * bits, derives texts, drawables and visibilities, writes them to the views, and last runs the
 * nested binding. The site detail reaches the nested binding through its setSiteDetail whenever
 * site bits are dirty, and a tap on the navigate button goes to onClick, which opens a navigation
 * dialog for the current site.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ralrevia.evcs.R;
import com.ralrevia.evcs.base.menum.SiteStatusEnum;
import com.ralrevia.evcs.common.widget.DrawableTextView;
import com.ralrevia.evcs.http.response.responseitem.Position;
import com.ralrevia.evcs.http.response.responseitem.SiteDetail;

import java.util.List;

/**
 * Passes itself as the ClickHandler to the navigate listener built in the constructor, and onClick
 * below handles that listener's taps.
 */
public class ItemSiteListBinding extends ViewDataBinding implements ClickListenerImpl.ClickHandler {
    /**
     * Nineteen slots match the constructor's binding array: indices 0 to 10 are tagged views, 11
     * is the included price layout, and 12 to 18 are views found by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(19);
    /**
     * Maps view ids to binding slots for views that have ids but carry no binding tag.
     */
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;
    
    @NonNull
    public final FlexboxLayout tagsLayout;
    @Nullable
    public final LayoutSiteCurrentPriceBinding currentPriceBinding;
    @NonNull
    public final LinearLayout chargerHeadContainer;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout siteNameLayout;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView statusView;
    @NonNull
    private final TextView dcHeadNumView;
    @NonNull
    private final TextView acHeadNumView;
    @NonNull
    public final RelativeLayout lowerLayout;
    @NonNull
    public final RelativeLayout distanceLayout;
    @NonNull
    public final RelativeLayout topLayout;
    @NonNull
    public final DrawableTextView navigateButton;
    @NonNull
    public final TextView distanceText;
    @NonNull
    public final TextView trailingText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final View seeMoreTagsDivider;
    @NonNull
    public final View shaderView;
    @NonNull
    public final View picBottomLine;

    /**
     * Bit 0x1 marks a change reported by the nested price binding, 0x2 a new site detail, 0x4 a
     * new price flag and 0x8 a full invalidation; executeBindings tests mask 0xA for site-driven
     * views and 0xC for flag-driven views. Every bit is set until the constructor's invalidateAll
     * replaces the value with 8.
     */
    private long dirtyFlags = -1L;
    /**
     * Set through variable id 11; chooses between showing the trailing text and showing the
     * navigate button.
     */
    @Nullable
    private boolean priceShown;
    @Nullable
    private SiteDetail siteDetail;
    /**
     * Created once in the constructor and reattached on every flag-driven pass, with its clickable
     * state following the price flag.
     */
    @Nullable
    private final View.OnClickListener navigateClickListener;
    
    static {
        // The view in slot 1 (topLayout) includes layout_site_current_price, and that layout's
        // binding lands in slot 11.
        ItemSiteListBinding.INCLUDES.setIncludes(1, new String[]{"layout_site_current_price"}, new int[]{11}, new int[]{R.layout.layout_site_current_price});
        (VIEWS_WITH_IDS = new SparseIntArray()).put(2131231280, 12);
        ItemSiteListBinding.VIEWS_WITH_IDS.put(R.id.ll_content, 13);
        ItemSiteListBinding.VIEWS_WITH_IDS.put(R.id.ll_siteName, 14);
        ItemSiteListBinding.VIEWS_WITH_IDS.put(R.id.ll_chargerHeadNumContainer, 15);
        ItemSiteListBinding.VIEWS_WITH_IDS.put(R.id.view_sitePicBottomLine, 16);
        ItemSiteListBinding.VIEWS_WITH_IDS.put(R.id.v_see_more_tags, 17);
        ItemSiteListBinding.VIEWS_WITH_IDS.put(R.id.v_shader, 18);
    }
    
    public ItemSiteListBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view) {
        // The last argument reserves one observable local field, which onFieldChange receives as
        // local field id 0 for the nested price binding.
        super(bindingComponent, view, 1);
        // Walks the inflated tree once and fills the 19 slots from tags, the include table and the
        // id table, so each view lookup below is an array read.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, view, 19, ItemSiteListBinding.INCLUDES, ItemSiteListBinding.VIEWS_WITH_IDS);
        this.tagsLayout = (FlexboxLayout)bindings[10];
        // Tagged views get their binding tag cleared once they are mapped; id-only views such as
        // contentLayout are left untouched.
        this.tagsLayout.setTag((Object)null);
        this.currentPriceBinding = (LayoutSiteCurrentPriceBinding)bindings[11];
        // Registers the nested price binding as a child of this one; invalidateAll,
        // hasPendingBindings and executeBindings then forward to it explicitly.
        this.setContainedBinding(this.currentPriceBinding);
        this.chargerHeadContainer = (LinearLayout)bindings[15];
        this.contentLayout = (LinearLayout)bindings[13];
        this.siteNameLayout = (LinearLayout)bindings[14];
        (this.rootLayout = (LinearLayout)bindings[0]).setTag((Object)null);
        (this.statusView = (TextView)bindings[3]).setTag((Object)null);
        (this.dcHeadNumView = (TextView)bindings[4]).setTag((Object)null);
        (this.acHeadNumView = (TextView)bindings[5]).setTag((Object)null);
        this.lowerLayout = (RelativeLayout)bindings[12];
        (this.distanceLayout = (RelativeLayout)bindings[9]).setTag((Object)null);
        (this.topLayout = (RelativeLayout)bindings[1]).setTag((Object)null);
        (this.navigateButton = (DrawableTextView)bindings[7]).setTag((Object)null);
        (this.distanceText = (TextView)bindings[6]).setTag((Object)null);
        (this.trailingText = (TextView)bindings[8]).setTag((Object)null);
        (this.nameText = (TextView)bindings[2]).setTag((Object)null);
        this.seeMoreTagsDivider = (View)bindings[17];
        this.shaderView = (View)bindings[18];
        this.picBottomLine = (View)bindings[16];
        // Stores this binding on the root view so it can be found again from that view.
        this.setRootTag(view);
        // Source id 1 is handed to the listener together with this binding as its handler.
        this.navigateClickListener = new ClickListenerImpl(this, 1);
        // Forces a first pass so every view gets a value before any setter is called.
        this.invalidateAll();
    }
    
    // Marks every binding as dirty, also in the included layout, and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 0x8 alone falls inside both masks 0xA and 0xC, so the
            // next pass rewrites every view whatever bits were set before.
            this.dirtyFlags = 8L;
        }
        // The nested binding keeps its own flags, so it has to be invalidated on its own.
        this.currentPriceBinding.invalidateAll();
        this.requestRebind();
    }
    
    // Reports whether this binding or the included layout still has bindings to execute.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Checked outside this lock because the nested binding guards its own flags; pending work
        // in either one makes the row pending.
        if (this.currentPriceBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object value) {
        boolean handled = true;
        // Variable id 18 carries the site detail and id 11 the price flag; any other id returns
        // false, telling the caller the variable was not used here.
        if (18 == variableId) {
            this.setSiteDetail((SiteDetail)value);
        }
        else {
            if (11 != variableId) {
                handled = false;
            }
            else {
                // The cast unboxes the value, so a null throws NullPointerException and a
                // non-Boolean throws ClassCastException.
                this.setPriceShown((Boolean)value);
            }
        }
        return handled;
    }
    
    public void setSiteDetail(@Nullable final SiteDetail siteDetail) {
        // The field is written before the bit is raised, so the pass that requestRebind schedules
        // reads the new detail.
        this.siteDetail = siteDetail;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        // Notifies property listeners under id 18, the same id setVariable uses for the site
        // detail.
        this.notifyPropertyChanged(18);
        super.requestRebind();
    }
    
    @Nullable
    public SiteDetail getSiteDetail() {
        return this.siteDetail;
    }
    
    public void setPriceShown(final boolean priceShown) {
        this.priceShown = priceShown;
        synchronized (this) {
            // Bit 0x4 refreshes only the flag-driven views under mask 0xC; site texts and tags
            // keep their values unless 0x2 or 0x8 is also set.
            this.dirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }
    
    public boolean isPriceShown() {
        return this.priceShown;
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Local field 0 is the nested price binding, the only observed field, so every other id is
        // ignored.
        switch (localFieldId) {
            default: {
                return false;
            }
            case 0: {
                return this.onCurrentPriceChanged((LayoutSiteCurrentPriceBinding)object, fieldId);
            }
        }
    }
    
    private boolean onCurrentPriceChanged(final LayoutSiteCurrentPriceBinding layoutSiteCurrentPriceBinding, final int fieldId) {
        // Field id 0 means the nested binding changed as a whole; the bit 0x1 it sets matches
        // neither 0xA nor 0xC, so a pass with only that bit rewrites none of this row's views and
        // just runs the nested binding.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    
    // Applies the pending site detail and price visibility changes to the views.
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags in one locked step; a setter called during this pass sets
            // fresh bits and gets its own later pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Both fields are read once into locals so every view in this pass sees the same detail
        // and flag.
        final SiteDetail siteDetail = this.siteDetail;
        final boolean priceShown = this.priceShown;
        List<String> tags = null;
        String name = null;
        String dcHeadNumText = null;
        Drawable statusBackground = null;
        String distance = null;
        String acHeadNumText = null;
        String statusText = null;
        int statusVisibility = 0;
        boolean tagsMissing = false;
        boolean distanceEmpty = false;
        // Site-driven values are computed only when the site detail changed or everything was
        // invalidated.
        if ((dirtyFlags & 0xAL) != 0x0L) {
            SiteStatusEnum status = null;
            int acHeadAmount = 0;
            int dcFreeHeadAmount = 0;
            int dcHeadAmount = 0;
            int acFreeHeadAmount = 0;
            // A null detail leaves name, distance, tags and status null and every head count at 0.
            if (siteDetail != null) {
                acFreeHeadAmount = siteDetail.getAcFreeHeadAmount();
                name = siteDetail.getName();
                distance = siteDetail.getDistance();
                acHeadAmount = siteDetail.getAcHeadAmount();
                dcFreeHeadAmount = siteDetail.getDcFreeHeadAmount();
                tags = siteDetail.getTags();
                dcHeadAmount = siteDetail.getDcHeadAmount();
                status = siteDetail.getStatus();
            }
            distanceEmpty = TextUtils.isEmpty((CharSequence)distance);
            // The free count comes first, then the total: 2 free of 6 AC heads passes (2, 6) to
            // the format resource, and the DC text below works the same way.
            acHeadNumText = String.format(this.acHeadNumView.getResources().getString(R.string.charger_ac_head_num_format_text), new Object[] { acFreeHeadAmount, acHeadAmount });
            tagsMissing = (tags == null);
            dcHeadNumText = String.format(this.dcHeadNumView.getResources().getString(R.string.charger_dc_head_num_format_text), new Object[] { dcFreeHeadAmount, dcHeadAmount });
            // A null status counts as neither maintaining nor free.
            final boolean maintaining = (status == SiteStatusEnum.MAINTAINING);
            final boolean free = (status == SiteStatusEnum.IS_FREE);
            if ((dirtyFlags & 0xAL) != 0x0L) {
                // The bits set in these blocks record which branch was taken; of them only 0x4000,
                // 0x100, 0x2000 and 0x8000 are tested further down.
                if (distanceEmpty) {
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x8000L;
                }
                else {
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0xAL) != 0x0L) {
                if (tagsMissing) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0xAL) != 0x0L) {
                if (maintaining) {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x80000L;
                }
                else {
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 0xAL) != 0x0L) {
                if (free) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
            // A maintaining site gets the dark gray background; every other status, null included,
            // gets the pink one.
            statusBackground = getDrawableFromResource(this.statusView, maintaining ? R.drawable.shape_dark_gray_corner_bg : R.drawable.shape_pink_corner_bg);
            // The status label is hidden only for a free site, so with a null detail it stays
            // visible.
            statusVisibility = (free ? View.GONE : View.VISIBLE);
            // Takes the first fixed text for a maintaining site and the second for every other
            // status.
            statusText = (maintaining ? "\u7ef4\u62a4" : "\u5df2\u6ee1");
        }
        boolean navigateClickable = false;
        int trailingVisibility = 0;
        int navigateVisibility = 0;
        // Flag-driven values are computed only when the flag changed or everything was
        // invalidated.
        if ((dirtyFlags & 0xCL) != 0x0L) {
            if ((dirtyFlags & 0xCL) != 0x0L) {
                if (priceShown) {
                    dirtyFlags |= 0x20000L;
                }
                else {
                    dirtyFlags |= 0x10000L;
                }
            }
            // The navigate button and the trailing text exclude each other: with the price shown
            // the trailing text is visible and the button is gone and not clickable, otherwise the
            // reverse.
            navigateClickable = !priceShown;
            trailingVisibility = (priceShown ? View.VISIBLE : View.GONE);
            if ((dirtyFlags & 0xCL) != 0x0L) {
                if (navigateClickable) {
                    dirtyFlags |= 0x200000L;
                }
                else {
                    dirtyFlags |= 0x100000L;
                }
            }
            navigateVisibility = (navigateClickable ? View.VISIBLE : View.GONE);
        }
        String distanceWithUnit = null;
        // Bit 0x4000 is set only for a non-empty distance, so a distance of 3.5 becomes 3.5KM
        // here.
        if ((dirtyFlags & 0x4000L) != 0x0L) {
            distanceWithUnit = distance + "KM";
        }
        boolean tagsEmpty = false;
        // Bit 0x100 is set only when tags are non-null, so tags is never null when isEmpty is
        // called.
        if ((dirtyFlags & 0x100L) != 0x0L) {
            if (tags != null) {
                tagsEmpty = tags.isEmpty();
            }
        }
        String positionText = null;
        // Bits 0x2000 and 0x8000 are set only for an empty distance, so the position is formatted
        // only when it serves as the fallback.
        if ((dirtyFlags & 0xA000L) != 0x0L) {
            Position sitePosition = null;
            if (siteDetail != null) {
                sitePosition = siteDetail.getPosition();
            }
            // The position passed here is null when the detail is null.
            positionText = PermissionDialogs.formatDistance(sitePosition);
        }
        String trailingValue = null;
        int tagsVisibility = 0;
        if ((dirtyFlags & 0xAL) != 0x0L) {
            if (tagsMissing) {
                // Null tags are treated the same as an empty list.
                tagsEmpty = true;
            }
            // With distance 3.5 the trailing text shows 3.5 and the distance views show 3.5KM;
            // with an empty distance all three show the formatted position.
            trailingValue = (distanceEmpty ? positionText : distance);
            if (distanceEmpty) {
                distanceWithUnit = positionText;
            }
            if ((dirtyFlags & 0xAL) != 0x0L) {
                if (tagsEmpty) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
            }
            tagsVisibility = (tagsEmpty ? View.GONE : View.VISIBLE);
        }
        else {
            distanceWithUnit = null;
        }
        // Site-driven views are written only under the mask that computed their values, so locals
        // left null or 0 by a skipped block never reach a view.
        if ((dirtyFlags & 0xAL) != 0x0L) {
            TagsHelper.setTags(this.tagsLayout, tags, true);
            // Handing the detail to the nested binding raises its own dirty bit; its views are
            // then updated by executeBindingsOn at the end of this pass.
            this.currentPriceBinding.setSiteDetail(siteDetail);
            ViewBindingAdapter.setBackground(this.statusView, statusBackground);
            TextViewBindingAdapter.setText(this.statusView, statusText);
            this.statusView.setVisibility(statusVisibility);
            TextViewBindingAdapter.setText(this.dcHeadNumView, dcHeadNumText);
            TextViewBindingAdapter.setText(this.acHeadNumView, acHeadNumText);
            // distanceLayout takes the tags visibility, so it is gone whenever tags are null or
            // empty.
            this.distanceLayout.setVisibility(tagsVisibility);
            // The navigate button and the distance text show the same value: the distance with KM,
            // or the formatted position.
            TextViewBindingAdapter.setText(this.navigateButton, distanceWithUnit);
            TextViewBindingAdapter.setText(this.distanceText, distanceWithUnit);
            TextViewBindingAdapter.setText(this.trailingText, trailingValue);
            TextViewBindingAdapter.setText(this.nameText, name);
        }
        if ((dirtyFlags & 0xCL) != 0x0L) {
            this.navigateButton.setVisibility(navigateVisibility);
            // The price flag sets whether the button reacts to taps.
            ViewBindingAdapter.setOnClick(this.navigateButton, this.navigateClickListener, navigateClickable);
            this.trailingText.setVisibility(trailingVisibility);
        }
        // Runs the nested binding's pending work last, after it has received the current site
        // detail.
        executeBindingsOn(this.currentPriceBinding);
    }
    
    /**
     * Reads the site detail at tap time, not at bind time; sourceId and the view go unused, and
     * with no detail the tap does nothing.
     */
    @Override
    public final void onClick(final int sourceId, final View view) {
        final SiteDetail siteDetail = this.siteDetail;
        if (siteDetail != null) {
            final String name = siteDetail.getName();
            final Position position = siteDetail.getPosition();
            PermissionDialogs.showNavigateDialog(this.getRoot().getContext(), name, position);
        }
    }
    
    @NonNull
    public static ItemSiteListBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ItemSiteListBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent, @Nullable final DataBindingComponent bindingComponent) {
        // Going through DataBindingUtil lets the parent supply layout parameters, and attaches the
        // row to it only when attachToParent is true.
        return (ItemSiteListBinding)DataBindingUtil.inflate(layoutInflater, R.layout.item_site_list, viewGroup, attachToParent, bindingComponent);
    }
    
    @NonNull
    public static ItemSiteListBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ItemSiteListBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then binds the new root.
        return bind(layoutInflater.inflate(R.layout.item_site_list, null, false), bindingComponent);
    }
    
    @NonNull
    public static ItemSiteListBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ItemSiteListBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other tag, null included, throws
        // RuntimeException.
        if ("layout/item_site_list_0".equals(view.getTag())) {
            return new ItemSiteListBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}

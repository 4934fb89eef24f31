/*
 * Binds the activity_wait_charging layout to a ChargerHead and a SiteDetail. The constructor maps
 * 33 views, keeps references to them and creates two click listeners that route back into onClick.
 * setChargerHead registers the head as an observable in slot 0, so its later property changes
 * reach onFieldChange and set bits in dirtyFlags; setSiteDetail sets a bit only when the object is
 * replaced. executeBindings takes and clears those bits and refreshes the head texts, the site
 * name and address, and the status label, icon, background and colour. The billing and phone
 * clicks read the current SiteDetail and do nothing while it is null.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrevia.evcs.R;
import com.ralrevia.evcs.base.menum.ChargerHeadStatusEnum;

public class WaitChargingBinding extends ViewDataBinding implements ClickListenerImpl.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Holds the id-only views in slots 11 to 32. Slots 0 to 10 are the tagged views that carry
        // binding expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_barView, 11);
        sViewsWithIds.put(R.id.ll_price, 12);
        sViewsWithIds.put(R.id.tv_priceLabel, 13);
        sViewsWithIds.put(R.id.tv_priceUnit, 14);
        sViewsWithIds.put(R.id.tv_priceText, 15);
        sViewsWithIds.put(R.id.rl_price_rule_outer, 16);
        sViewsWithIds.put(R.id.view_topLine, 17);
        sViewsWithIds.put(R.id.iv_siteAddressIcon, 18);
        sViewsWithIds.put(R.id.tv_startTime, 19);
        sViewsWithIds.put(R.id.tv_endTime, 20);
        sViewsWithIds.put(R.id.rl_topInfoLayout, 21);
        sViewsWithIds.put(R.id.tv_sitePhone, 22);
        sViewsWithIds.put(R.id.view_headLine, 23);
        sViewsWithIds.put(R.id.rl_price_rule_layout, 24);
        sViewsWithIds.put(R.id.tv_filterButton, 25);
        sViewsWithIds.put(R.id.ll_addressLayout, 26);
        sViewsWithIds.put(R.id.first_checkBox, 27);
        sViewsWithIds.put(R.id.ll_headInfoLayout, 28);
        sViewsWithIds.put(R.id.ll_headStatusLayout, 29);
        sViewsWithIds.put(R.id.tv_title, 30);
        sViewsWithIds.put(R.id.selector_btn, 31);
        sViewsWithIds.put(R.id.selector_container, 32);
    }

    @NonNull
    public final com.ralrevia.evcs.common.widget.SelectorButton selectorButton;
    @NonNull
    public final android.widget.LinearLayout selectorContainer;

    @NonNull
    public final android.support.v7.widget.AppCompatCheckBox firstCheckBox;

    @NonNull
    public final android.support.v7.widget.AppCompatCheckBox secondCheckBox;

    @NonNull
    public final com.ralrevia.evcs.base.view.TitleBarView titleBarView;

    @NonNull
    public final android.widget.TextView titleText;
    /**
     * Starts with all bits set until the constructor's invalidateAll replaces it. It is accessed
     * only inside synchronized(this), and executeBindings takes a snapshot of it.
     */
    private long dirtyFlags = -1;
    @Nullable
    private com.ralrevia.evcs.http.response.responseitem.ChargerHead chargerHead;
    @NonNull
    public final android.widget.FrameLayout tagContainer;

    @NonNull
    public final android.widget.ImageView chargerStatusIcon;

    @NonNull
    public final android.widget.ImageView siteAddressIcon;

    @NonNull
    public final android.widget.TextView priceRuleText;

    @NonNull
    public final android.widget.LinearLayout headInfoLayout;
    @NonNull
    public final android.widget.LinearLayout headStatusLayout;

    @NonNull
    public final android.widget.LinearLayout priceLayout;

    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView headCodeText;

    @NonNull
    public final android.widget.RelativeLayout priceRuleLayout;

    @NonNull
    public final android.widget.RelativeLayout topInfoLayout;

    @NonNull
    public final android.widget.RelativeLayout priceRuleOuter;

    @NonNull
    public final android.widget.LinearLayout addressLayout;

    @NonNull
    public final android.widget.TextView sitePhoneText;

    @NonNull
    public final android.widget.TextView headNameText;

    @NonNull
    public final android.widget.TextView headCodeLabel;

    @NonNull
    public final android.widget.TextView nationalStandardText;

    @NonNull
    public final android.widget.TextView kwText;

    @NonNull
    public final android.widget.TextView priceLabelText;

    @NonNull
    public final android.widget.TextView priceUnitText;

    @NonNull
    public final com.ralrevia.evcs.common.widget.DrawableTextView filterButton;

    @NonNull
    public final android.widget.TextView siteAddressText;

    @NonNull
    public final android.widget.TextView siteNameText;

    @NonNull
    public final android.widget.TextView startTimeText;

    @NonNull
    public final android.widget.TextView endTimeText;

    @NonNull
    public final android.widget.TextView statusText;
    @Nullable
    private com.ralrevia.evcs.http.response.responseitem.SiteDetail siteDetail;

    @NonNull
    public final android.view.View topLineView;

    /**
     * Both listeners are created once in the constructor and attached to views in executeBindings
     * only when the full-invalidation bit is set.
     */
    @Nullable
    private final android.view.View.OnClickListener billingClickListener;
    @Nullable
    private final android.view.View.OnClickListener phoneClickListener;

    @Nullable
    private boolean priceVisible;

    public WaitChargingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable local fields, the single slot that setChargerHead
        // fills through updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        // Returns 33 slots, and every cast below depends on the slot index matching the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds);
        this.selectorButton = (com.ralrevia.evcs.common.widget.SelectorButton) bindings[31];
        this.selectorContainer = (android.widget.LinearLayout) bindings[32];
        this.firstCheckBox = (android.support.v7.widget.AppCompatCheckBox) bindings[27];
        this.secondCheckBox = (android.support.v7.widget.AppCompatCheckBox) bindings[24];
        this.titleBarView = (com.ralrevia.evcs.base.view.TitleBarView) bindings[11];
        this.titleText = (android.widget.TextView) bindings[30];
        this.tagContainer = (android.widget.FrameLayout) bindings[3];
        // Clears the marker tag mapBindings used to find this view, as is done for each tagged
        // view below.
        this.tagContainer.setTag(null);
        this.chargerStatusIcon = (android.widget.ImageView) bindings[5];
        this.chargerStatusIcon.setTag(null);
        this.siteAddressIcon = (android.widget.ImageView) bindings[18];
        this.priceRuleText = (android.widget.TextView) bindings[15];
        this.headInfoLayout = (android.widget.LinearLayout) bindings[29];
        this.headStatusLayout = (android.widget.LinearLayout) bindings[21];
        this.priceLayout = (android.widget.LinearLayout) bindings[12];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headCodeText = (android.widget.TextView) bindings[2];
        this.headCodeText.setTag(null);
        this.priceRuleLayout = (android.widget.RelativeLayout) bindings[26];
        this.topInfoLayout = (android.widget.RelativeLayout) bindings[22];
        this.priceRuleOuter = (android.widget.RelativeLayout) bindings[16];
        this.addressLayout = (android.widget.LinearLayout) bindings[28];
        this.sitePhoneText = (android.widget.TextView) bindings[23];
        this.headNameText = (android.widget.TextView) bindings[8];
        this.headNameText.setTag(null);
        this.headCodeLabel = (android.widget.TextView) bindings[6];
        this.headCodeLabel.setTag(null);
        this.nationalStandardText = (android.widget.TextView) bindings[7];
        this.nationalStandardText.setTag(null);
        this.kwText = (android.widget.TextView) bindings[10];
        this.kwText.setTag(null);
        this.priceLabelText = (android.widget.TextView) bindings[13];
        this.priceUnitText = (android.widget.TextView) bindings[14];
        this.filterButton = (com.ralrevia.evcs.common.widget.DrawableTextView) bindings[25];
        this.siteAddressText = (android.widget.TextView) bindings[4];
        this.siteAddressText.setTag(null);
        this.siteNameText = (android.widget.TextView) bindings[1];
        this.siteNameText.setTag(null);
        this.startTimeText = (android.widget.TextView) bindings[19];
        this.endTimeText = (android.widget.TextView) bindings[20];
        this.statusText = (android.widget.TextView) bindings[9];
        this.statusText.setTag(null);
        this.topLineView = (android.view.View) bindings[17];
        setRootTag(root);
        // Callback numbers 1 and 2 pick the branch in onClick, so they must stay in step with that
        // switch.
        this.billingClickListener = new ClickListenerImpl(this, 1);
        this.phoneClickListener = new ClickListenerImpl(this, 2);
        // Forces a first full pass that attaches the click listeners and fills every text, even
        // while chargerHead and siteDetail are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Every mask tested in executeBindings contains 0x20, so this
            // bit alone refreshes all bound views.
            dirtyFlags = 0x20L;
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
        // variableSet starts true and only the default branch clears it, so ids 1, 17 and 18
        // report success. The cast for id 17 unboxes, so null throws NullPointerException.
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                setChargerHead((com.ralrevia.evcs.http.response.responseitem.ChargerHead) variable);
                break;
            case 17:
                setPriceVisible((boolean) variable);
                break;
            case 18:
                setSiteDetail((com.ralrevia.evcs.http.response.responseitem.SiteDetail) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setChargerHead(@Nullable com.ralrevia.evcs.http.response.responseitem.ChargerHead chargerHead) {
        // Moves the slot 0 change listener from the previous head to this one, so property changes
        // on the new head reach onFieldChange.
        updateRegistration(0, chargerHead);
        this.chargerHead = chargerHead;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public com.ralrevia.evcs.http.response.responseitem.ChargerHead getChargerHead() {
        return chargerHead;
    }

    public void setPriceVisible(boolean priceVisible) {
        this.priceVisible = priceVisible;
    }

    public boolean getPriceVisible() {
        return priceVisible;
    }

    public void setSiteDetail(@Nullable com.ralrevia.evcs.http.response.responseitem.SiteDetail siteDetail) {
        // SiteDetail is not registered as an observable, so changes inside it show up only after
        // setSiteDetail is called again.
        this.siteDetail = siteDetail;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Nullable
    public com.ralrevia.evcs.http.response.responseitem.SiteDetail getSiteDetail() {
        return siteDetail;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the chargerHead, is the only registered field, so any other slot returns false
        // and causes no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeChargerHead((com.ralrevia.evcs.http.response.responseitem.ChargerHead) object, fieldId);
        }
        return false;
    }

    private boolean onChangeChargerHead(com.ralrevia.evcs.http.response.responseitem.ChargerHead ChargerHead, int fieldId) {
        // Field id 0 is a change to the whole object and sets 0x1, which redoes everything tied to
        // the head. Field 20 sets 0x8, which redoes only the status icon, background and colour.
        // Field 21 sets 0x10, which redoes only the status label. Any other field returns false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 20) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 21) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Dirty bits: 0x1 chargerHead, 0x4 siteDetail, 0x8 / 0x10 chargerHead fields 20 / 21, 0x20 set by invalidateAll
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.ralrevia.evcs.http.response.responseitem.ChargerHead chargerHead = this.chargerHead;
        com.ralrevia.evcs.http.response.responseitem.SiteDetail siteDetail = this.siteDetail;
        int statusTextColor = 0;
        java.lang.String chargerHeadGetHeadName = null;
        java.lang.String chargerHeadGetHeadCode = null;
        java.lang.String siteDetailGetName = null;
        boolean chargerHeadStatusIsFree = false;
        java.lang.String siteDetailGetAddress = null;
        java.lang.String formatHeadCodeHeadCodeText = null;
        android.graphics.drawable.Drawable chargerStatusIconDrawable = null;
        java.lang.String chargerHeadGetStatusLabel = null;
        ChargerHeadStatusEnum chargerHeadGetStatus = null;
        android.graphics.drawable.Drawable statusTextBackground = null;
        java.lang.String chargerHeadGetKw = null;
        boolean chargerHeadStatusIsCharging = false;
        java.lang.String chargerHeadGetNationalStandard = null;

        // 0x39 is the union of 0x1, 0x8, 0x10 and 0x20, which are the only bits that require
        // reading the head.
        if ((dirtyFlags & 0x39L) != 0) {
            if ((dirtyFlags & 0x21L) != 0) {
                if (chargerHead != null) {
                    chargerHeadGetKw = chargerHead.getKw();
                    chargerHeadGetHeadCode = chargerHead.getHeadCode();
                    chargerHeadGetNationalStandard = chargerHead.getNationalStandard();
                    chargerHeadGetHeadName = chargerHead.getHeadName();
                }
                // Runs even when chargerHead is null, and then passes a null code into the
                // charger_head_code format string.
                formatHeadCodeHeadCodeText = java.lang.String.format(headCodeLabel.getResources().getString(R.string.charger_head_code), chargerHeadGetHeadCode);
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (chargerHead != null) {
                    chargerHeadGetStatus = chargerHead.getStatus();
                }
                // A null head gives a null status, so both flags stay false and the status is
                // styled as neither free nor charging.
                chargerHeadStatusIsFree = chargerHeadGetStatus == ChargerHeadStatusEnum.FREE;
                chargerHeadStatusIsCharging = chargerHeadGetStatus == ChargerHeadStatusEnum.CHARGING;
                if ((dirtyFlags & 0x29L) != 0) {
                    // Derives local bits. 0x1000 selects the not-free background and 0x4000 the
                    // not-free colour, and each is split by charging below.
                    if (chargerHeadStatusIsFree) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x1000L) != 0) {
                    if (chargerHeadStatusIsCharging) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
                if ((dirtyFlags & 0x4000L) != 0) {
                    if (chargerHeadStatusIsCharging) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x29L) != 0) {
                    if (chargerHeadStatusIsCharging) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (chargerHead != null) {
                    chargerHeadGetStatusLabel = chargerHead.getStatusLabel();
                }
            }
        }
        if ((dirtyFlags & 0x24L) != 0) {
            if (siteDetail != null) {
                siteDetailGetName = siteDetail.getName();
                siteDetailGetAddress = siteDetail.getAddress();
            }
        }
        if ((dirtyFlags & 0x1000L) != 0) {
            // For a head that is not free, charging uses the chargering tag background and any
            // other status uses the fail background.
            statusTextBackground = chargerHeadStatusIsCharging ? getDrawableFromResource(this.statusText, R.drawable.shape_charger_head_item_tag_bg_chargering) : getDrawableFromResource(this.statusText, R.drawable.shape_charger_head_item_tag_bg_fail);
        }
        if ((dirtyFlags & 0x4000L) != 0) {
            // Charging uses color_c1a560 and any other non-free status uses color_999999.
            statusTextColor = chargerHeadStatusIsCharging ? getColorFromResource(this.statusText, R.color.color_c1a560) : getColorFromResource(this.statusText, R.color.color_999999);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            if (chargerHeadStatusIsCharging) {
                dirtyFlags |= 0x200L;
            } else {
                dirtyFlags |= 0x100L;
            }
            // Charging shows ic_charger_disable, and every other status, including a null head,
            // shows ic_charger_enable.
            chargerStatusIconDrawable = chargerHeadStatusIsCharging ? getDrawableFromResource(this.chargerStatusIcon, R.drawable.ic_charger_disable) : getDrawableFromResource(this.chargerStatusIcon, R.drawable.ic_charger_enable);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            // The free case fills the background and colour here because 0x1000 and 0x4000 were
            // not set for it. For example, FREE gives the free tag background and colorPrimary,
            // CHARGING gives chargering and color_c1a560, and a null head gives fail and
            // color_999999.
            if (chargerHeadStatusIsFree) {
                statusTextBackground = getDrawableFromResource(this.statusText, R.drawable.shape_charger_head_item_tag_bg_free);
            }
            if (chargerHeadStatusIsFree) {
                statusTextColor = getColorFromResource(this.statusText, R.color.colorPrimary);
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Runs only under full invalidation, which in practice means once after construction,
            // because the listeners never change.
            this.tagContainer.setOnClickListener(this.phoneClickListener);
            this.headCodeText.setOnClickListener(this.billingClickListener);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.chargerStatusIcon, chargerStatusIconDrawable);
            // Icon, background and colour are written together under mask 0x29, so they always
            // come from the same status snapshot.
            ViewBindingAdapter.setBackground(this.statusText, statusTextBackground);
            this.statusText.setTextColor(statusTextColor);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // With a null head these texts are set to null, which clears values left by an earlier
            // head.
            TextViewBindingAdapter.setText(this.headNameText, chargerHeadGetHeadName);
            TextViewBindingAdapter.setText(this.headCodeLabel, formatHeadCodeHeadCodeText);
            TextViewBindingAdapter.setText(this.nationalStandardText, chargerHeadGetNationalStandard);
            TextViewBindingAdapter.setText(this.kwText, chargerHeadGetKw);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // With a null siteDetail both texts are cleared. Because the site is not observed,
            // only setSiteDetail or invalidateAll triggers this.
            TextViewBindingAdapter.setText(this.siteAddressText, siteDetailGetAddress);
            TextViewBindingAdapter.setText(this.siteNameText, siteDetailGetName);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // Mask 0x31 lets a field 21 change refresh the label without recomputing the status
            // styling.
            TextViewBindingAdapter.setText(this.statusText, chargerHeadGetStatusLabel);
        }
    }

    @Override
    public final void onClick(int _internalCallbackNumber, android.view.View sourceView) {
        // Reads siteDetail at click time rather than at bind time, so the latest value set is
        // used.
        switch (_internalCallbackNumber) {
            case 1:
                com.ralrevia.evcs.http.response.responseitem.SiteDetail siteDetail = this.siteDetail;
                boolean siteDetailJavaLangObjectNull = false;
                siteDetailJavaLangObjectNull = (siteDetail) != null;
                // A click before any SiteDetail is set is ignored.
                if (siteDetailJavaLangObjectNull) {


                    long siteDetailGetId = siteDetail.getId();


                    // Opens the billing rules dialog for the site's id, using the root view's
                    // context.
                    com.ralrevia.evcs.ui.dialog.BottomBillingRulesDialog.start(getRoot().getContext(), siteDetailGetId);
                }
                break;
            case 2:
                com.ralrevia.evcs.http.response.responseitem.SiteDetail siteDetail1 = this.siteDetail;
                boolean siteDetailJavaLangObjectNull1 = false;
                siteDetailJavaLangObjectNull1 = (siteDetail1) != null;
                if (siteDetailJavaLangObjectNull1) {


                    java.util.List<java.lang.String> siteDetailGetPhoneNos = siteDetail1.getPhoneNos();


                    // Hands the site's full phone number list to PermissionDialogs.callPhone.
                    unnamed.PermissionDialogs.callPhone(getRoot().getContext(), siteDetailGetPhoneNos);
                }
                break;
        }
    }

    @NonNull
    public static WaitChargingBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WaitChargingBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil with the given parent, attaching when attachToRoot is
        // true.
        return (WaitChargingBinding) DataBindingUtil.inflate(inflater, R.layout.activity_wait_charging, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static WaitChargingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WaitChargingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root is detached.
        return bind(inflater.inflate(R.layout.activity_wait_charging, null, false), bindingComponent);
    }

    @NonNull
    public static WaitChargingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WaitChargingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from activity_wait_charging, and the exception message
        // shows the tag that was found.
        if (!"layout/activity_wait_charging_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WaitChargingBinding(bindingComponent, view);
    }
}

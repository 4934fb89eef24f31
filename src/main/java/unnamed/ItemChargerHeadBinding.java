/*
 * Renders one charger head row from an optional ChargerHead object that is registered as an
 * observable. A whole-object change is tracked separately from changes to two of its field ids.
 * executeBindings turns the head's id, names, power text, status and status label into
 * visibilities, texts, drawables and colours. Status is split into free, charging and neither,
 * which chooses the button, icon and label styling. An id of -1 swaps the detail area for the tag
 * area. Setters and observable callbacks mark dirty bits under the object lock, and
 * executeBindings consumes them in one pass.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;

import android.content.res.Resources;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrevia.evcs.R;
import com.ralrevia.evcs.base.menum.ChargerHeadStatusEnum;
import com.ralrevia.evcs.http.response.responseitem.ChargerHead;

public class ItemChargerHeadBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private ChargerHead chargerHead;
    @NonNull
    public final TextView headNameText;
    @NonNull
    public final TextView kwText;
    @NonNull
    public final RelativeLayout logoLayout;
    @NonNull
    public final TextView standardText;
    @NonNull
    private final RelativeLayout detailLayout;
    /**
     * Bits: 1 chargerHead replaced or wholly changed, 2 field id 20 changed, 4 field id 21
     * changed, 8 full invalidate. Higher bits are only ORed into executeBindings' local copy.
     */
    private long dirtyFlags = -1;
    @NonNull
    public final TextView statusButton;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView statusLabelText;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final RelativeLayout tagLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        // rl_logo has no binding expression, so it is found by id into slot 9 and its tag is left
        // alone.
        sViewsWithIds.put(R.id.rl_logo, 9);
    }

    public ItemChargerHeadBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, index 0, which setChargerHead fills through
        // updateRegistration.
        super(bindingComponent, root, 1);
        // Ten slots: 0 to 8 are tagged views with expressions, and 9 is the id-mapped logo layout.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.statusButton = (TextView) bindings[7];
        this.statusButton.setTag(null);
        this.statusIcon = (ImageView) bindings[2];
        this.statusIcon.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.detailLayout = (RelativeLayout) bindings[1];
        this.detailLayout.setTag(null);
        this.tagLayout = (RelativeLayout) bindings[8];
        this.tagLayout.setTag(null);
        this.logoLayout = (RelativeLayout) bindings[9];
        this.headNameText = (TextView) bindings[3];
        this.headNameText.setTag(null);
        this.kwText = (TextView) bindings[6];
        this.kwText.setTag(null);
        this.standardText = (TextView) bindings[4];
        this.standardText.setTag(null);
        this.statusLabelText = (TextView) bindings[5];
        this.statusLabelText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone is enough, because every mask in executeBindings includes 8.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChargerHeadChanged((ChargerHead) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Maps change notifications from the registered ChargerHead to dirty bits. Field id 0 dirties
     * everything, 20 dirties only the status-driven views (mask 11), and 21 dirties only the
     * status label (mask 13). Other ids return false and cause no rebind.
     */
    private boolean onChargerHeadChanged(ChargerHead chargerHead, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
                return true;
            }
        } else if (fieldId == 20) {
            synchronized (this) {
                this.dirtyFlags |= 2;
                return true;
            }
        } else if (fieldId != 21) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 4;
                return true;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (1 != variableId) {
            return false;
        }
        setChargerHead((ChargerHead) variable);
        return true;
    }

    public void setChargerHead(@Nullable ChargerHead chargerHead) {
        // Registering before the field is stored moves the change listener from the previous
        // object to the new one. A null argument just drops the registration.
        updateRegistration(0, chargerHead);
        this.chargerHead = chargerHead;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public ChargerHead getChargerHead() {
        return this.chargerHead;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ChargerHead chargerHead = this.chargerHead;
        String chargerHeadKw = null;
        Drawable statusButtonBackground = null;
        String chargerHeadNationalStandard = null;
        String chargerHeadHeadName = null;
        String statusButtonText = null;
        String chargerHeadStatusLabel = null;
        boolean statusFree = false;
        int tagLayoutVisibility = 0;
        int detailLayoutVisibility = 0;
        int statusLabelVisibility = 0;
        boolean statusCharging = false;
        boolean nationalStandardEmpty = false;
        boolean headNameEmpty = false;
        // Mask 15 means any input changed. The nested masks decide which derived values are
        // actually recomputed.
        if ((15 & dirtyFlags) != 0) {
            if ((9 & dirtyFlags) != 0) {
                // With a null chargerHead, the id stays 0 and all texts stay null, so the row
                // shows the detail area with empty texts.
                long chargerHeadId = 0;
                if (chargerHead != null) {
                    chargerHeadKw = chargerHead.getKw();
                    chargerHeadId = chargerHead.getId();
                    chargerHeadNationalStandard = chargerHead.getNationalStandard();
                    chargerHeadHeadName = chargerHead.getHeadName();
                }
                boolean chargerHeadIdEqualsNeg1 = chargerHeadId == -1;
                nationalStandardEmpty = TextUtils.isEmpty(chargerHeadNationalStandard);
                headNameEmpty = TextUtils.isEmpty(chargerHeadHeadName);
                if ((dirtyFlags & 9) != 0) {
                    // Only the id test is read later, through the two visibilities below. The
                    // branch bits are kept for the mask pattern used throughout.
                    if (chargerHeadIdEqualsNeg1) {
                        dirtyFlags |= 32768;
                        dirtyFlags |= 2097152;
                    } else {
                        dirtyFlags |= 16384;
                        dirtyFlags |= 1048576;
                    }
                }
                if ((9 & dirtyFlags) != 0) {
                    if (nationalStandardEmpty) {
                        dirtyFlags |= 131072;
                    } else {
                        dirtyFlags |= 65536;
                    }
                }
                if ((9 & dirtyFlags) != 0) {
                    if (headNameEmpty) {
                        dirtyFlags |= 536870912;
                    } else {
                        dirtyFlags |= 268435456;
                    }
                }
                // An id of exactly -1 shows tagLayout and hides detailLayout; every other id, 0
                // included, does the reverse. For example, id -1 gives VISIBLE and GONE.
                tagLayoutVisibility = chargerHeadIdEqualsNeg1 ? View.VISIBLE : View.GONE;
                detailLayoutVisibility = chargerHeadIdEqualsNeg1 ? View.GONE : View.VISIBLE;
            }
            // Mask 11: the object, field id 20 or a full invalidate changed. Field id 21 alone
            // skips this status work.
            if ((dirtyFlags & 11) != 0) {
                ChargerHeadStatusEnum chargerHeadStatus = chargerHead != null ? chargerHead.getStatus() : null;
                // A null head or null status leaves statusFree and statusCharging both false,
                // which takes the disabled, not-charging styling.
                statusFree = chargerHeadStatus == ChargerHeadStatusEnum.FREE;
                statusCharging = chargerHeadStatus == ChargerHeadStatusEnum.CHARGING;
                // branch bits read by the resource lookups below
                if ((dirtyFlags & 11) != 0) {
                    if (statusFree) {
                        dirtyFlags |= 128;
                        dirtyFlags |= 8192;
                        dirtyFlags |= 134217728;
                        // The L suffix is needed because this bit lies beyond the int range, and
                        // an int literal could not hold it.
                        dirtyFlags |= 2147483648L;
                    } else {
                        dirtyFlags |= 64;
                        dirtyFlags |= 4096;
                        dirtyFlags |= 67108864;
                        dirtyFlags |= 1073741824;
                    }
                }
                // Bit 4096 is set only when not free. It gates the not-free label background
                // computed further down.
                if ((dirtyFlags & 4096) != 0) {
                    if (statusCharging) {
                        dirtyFlags |= 32;
                    } else {
                        dirtyFlags |= 16;
                    }
                }
                // Bit 64 is set only when not free, and it gates the grey or charging text colour
                // below.
                if ((dirtyFlags & 64) != 0) {
                    if (statusCharging) {
                        dirtyFlags |= 512;
                    } else {
                        dirtyFlags |= 256;
                    }
                }
                if ((dirtyFlags & 11) != 0) {
                    if (statusCharging) {
                        dirtyFlags |= 2048;
                        dirtyFlags |= 33554432;
                    } else {
                        dirtyFlags |= 1024;
                        dirtyFlags |= 16777216;
                    }
                }
                // Bit 67108864 is also set only when not free, and it gates loading the disabled
                // icon drawable.
                if ((dirtyFlags & 67108864) != 0) {
                    if (statusCharging) {
                        dirtyFlags |= 524288;
                    } else {
                        dirtyFlags |= 262144;
                    }
                }
                // Charging picks the "ing" selector and string; free and every other status pick
                // the "now" ones.
                statusButtonBackground = getDrawableFromResource(this.statusButton, statusCharging
                        ? R.drawable.selector_charger_head_button_ing : R.drawable.selector_charger_head_button_now);
                Resources resources = this.statusButton.getResources();
                statusButtonText = resources.getString(statusCharging
                        ? R.string.charger_head_status_text_ing : R.string.charger_head_status_text_now);
            }
            if ((dirtyFlags & 13) != 0) {
                // Mask 13: the object, field id 21 or a full invalidate. An empty or null label
                // hides the label view.
                chargerHeadStatusLabel = chargerHead != null ? chargerHead.getStatusLabel() : null;
                boolean empty = TextUtils.isEmpty(chargerHeadStatusLabel);
                if ((dirtyFlags & 13) != 0) {
                    if (empty) {
                        dirtyFlags |= 8388608;
                    } else {
                        dirtyFlags |= 4194304;
                    }
                }
                statusLabelVisibility = (empty) ? View.GONE : View.VISIBLE;
            }
        }
        Drawable statusLabelNotFreeBackground = null;
        // For a status that is not free, charging uses the chargering tag background and anything
        // else uses the fail background.
        if ((dirtyFlags & 4096) != 0) {
            statusLabelNotFreeBackground = getDrawableFromResource(this.statusLabelText, statusCharging
                    ? R.drawable.shape_charger_head_item_tag_bg_chargering
                    : R.drawable.shape_charger_head_item_tag_bg_fail);
        }
        int textColor = 0;
        if ((dirtyFlags & 64) != 0) {
            // Not free: the colour is color_fd6692 when charging, otherwise color_999999. A free
            // status overrides this further down.
            textColor = getColorFromResource(this.statusLabelText, statusCharging
                    ? R.color.color_fd6692 : R.color.color_999999);
        }
        // Null or empty strings become "", so the text views are always given a non-null value
        // here.
        if ((dirtyFlags & 9) != 0) {
            if (nationalStandardEmpty) {
                chargerHeadNationalStandard = "";
            }
            if (headNameEmpty) {
                chargerHeadHeadName = "";
            }
        }
        Drawable statusIconDisabledBackground = null;
        if ((dirtyFlags & 67108864) != 0) {
            statusIconDisabledBackground = getDrawableFromResource(this.statusIcon, R.drawable.ic_charger_disable);
        }
        Drawable statusIconBackground = null;
        Drawable statusLabelBackground = null;
        if ((dirtyFlags & 11) != 0) {
            // Free status replaces the colour with colorPrimary. When bits 11 are set but 64 is
            // not, this is the only place textColor is assigned.
            if (statusFree) {
                textColor = getColorFromResource(this.statusLabelText, R.color.colorPrimary);
            }
            // Free picks the free tag background and the enabled icon; otherwise the not-free
            // drawables loaded above are used. Trace: CHARGING gives the chargering background,
            // color_fd6692, the disabled icon and a disabled button.
            statusLabelBackground = statusFree
                    ? getDrawableFromResource(this.statusLabelText, R.drawable.shape_charger_head_item_tag_bg_free)
                    : statusLabelNotFreeBackground;
            statusIconBackground = statusFree
                    ? getDrawableFromResource(this.statusIcon, R.drawable.ic_charger_enable)
                    : statusIconDisabledBackground;
        }
        if ((dirtyFlags & 11) != 0) {
            ViewBindingAdapter.setBackground(this.statusButton, statusButtonBackground);
            // The button is enabled only for a free status. The charging and other states show
            // their selector while disabled.
            this.statusButton.setEnabled(statusFree);
            TextViewBindingAdapter.setText(this.statusButton, statusButtonText);
            ViewBindingAdapter.setBackground(this.statusIcon, statusIconBackground);
            ViewBindingAdapter.setBackground(this.statusLabelText, statusLabelBackground);
            this.statusLabelText.setTextColor(textColor);
        }
        if ((dirtyFlags & 9) != 0) {
            // Shows detailLayout or tagLayout according to the id test above. Texts are written in
            // the same pass, even into the hidden area.
            this.detailLayout.setVisibility(detailLayoutVisibility);
            this.tagLayout.setVisibility(tagLayoutVisibility);
            TextViewBindingAdapter.setText(this.headNameText, chargerHeadHeadName);
            TextViewBindingAdapter.setText(this.kwText, chargerHeadKw);
            TextViewBindingAdapter.setText(this.standardText, chargerHeadNationalStandard);
        }
        if ((dirtyFlags & 13) != 0) {
            // The label text and its visibility are set together, so an emptied label is hidden in
            // the same rebind.
            TextViewBindingAdapter.setText(this.statusLabelText, chargerHeadStatusLabel);
            this.statusLabelText.setVisibility(statusLabelVisibility);
        }
    }

    @NonNull
    public static ItemChargerHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemChargerHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemChargerHeadBinding) DataBindingUtil.inflate(inflater, R.layout.item_charger_head, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemChargerHeadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemChargerHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_charger_head, null, false), bindingComponent);
    }

    @NonNull
    public static ItemChargerHeadBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemChargerHeadBinding bind(@NonNull View view, @Nullable DataBindingComponent
            bindingComponent) {
        // Accepts only a root tagged for item_charger_head, and throws RuntimeException on any
        // other tag or null.
        if ("layout/item_charger_head_0".equals(view.getTag())) {
            return new ItemChargerHeadBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

}

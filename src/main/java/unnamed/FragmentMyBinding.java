/*
 * Drives the "my" fragment layout from four inputs: an online flag, a user name, a click listener
 * and a subtitle. Each setter stores its value, ORs a dirty bit under the object lock, notifies
 * and requests a rebind. executeBindings then snapshots and clears the bits and touches only the
 * views whose inputs changed. The online flag decides which of two name texts is visible and also
 * gates the subtitle. One listener is shared by seven clickable views through a reused
 * DelegatingClickListener. The static inflate and bind factories create instances, and bind
 * insists on the matching root tag.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrevia.evcs.R;
import com.ralrevia.evcs.base.view.RoundImageView;
import com.ralrevia.evcs.ui.view.CatchHorizontalScrollXBanner;

public class FragmentMyBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final CatchHorizontalScrollXBanner banner;
    @Nullable
    private View.OnClickListener clickListener;
    private DelegatingClickListener clickListenerWrapper;
    @NonNull
    public final ImageView commonProblemIcon;
    @NonNull
    public final ImageView commonSettingIcon;
    @NonNull
    public final View divider;
    /**
     * Bits: 1 online, 2 userName, 4 clickListener, 8 subtitle, 16 full invalidate. executeBindings
     * also ORs higher branch bits into its local copy, but those never reach this field.
     */
    private long dirtyFlags = -1;
    @NonNull
    public final LinearLayout infoContainer;
    @NonNull
    public final TextView msgButtonText;
    @NonNull
    public final ImageView myMessageIcon;
    @NonNull
    public final ImageView myOrderIcon;
    @NonNull
    public final ImageView myWalletIcon;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final RelativeLayout orderRow;
    @NonNull
    public final RelativeLayout problemRow;
    @NonNull
    public final RoundImageView roundAvatar;
    @NonNull
    public final TextView subtitleText;
    @Nullable
    private String subtitle;
    @NonNull
    public final RelativeLayout settingRow;
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Starts false, so before setOnline is called the layout renders the offline state.
     */
    @Nullable
    private boolean online;
    @Nullable
    private String userName;
    @NonNull
    public final TextView userNameText;
    @NonNull
    public final RelativeLayout messageRow;
    @NonNull
    public final RelativeLayout walletRow;

    static {
        // Views that carry no binding expression are located by view id and placed in slots 10 to
        // 19. Because of this, the constructor does not clear their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131230787, 10);
        sViewsWithIds.put(2131231034, 11);
        sViewsWithIds.put(R.id.iv_myWallet, 12);
        sViewsWithIds.put(R.id.iv_myOrderBtn, 13);
        sViewsWithIds.put(R.id.iv_myMessageBtn, 14);
        sViewsWithIds.put(R.id.tv_msgBtn, 15);
        sViewsWithIds.put(2131231798, 16);
        sViewsWithIds.put(R.id.iv_commonProblemBtn, 17);
        sViewsWithIds.put(R.id.iv_commonSettingBtn, 18);
        sViewsWithIds.put(2131230781, 19);
    }

    public FragmentMyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Twenty slots. Slots 0 to 9 hold tagged views that have expressions, and slots 10 to 19
        // come from the id map above.
        Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.banner = (CatchHorizontalScrollXBanner) bindings[19];
        this.avatarImage = (ImageView) bindings[10];
        this.roundAvatar = (RoundImageView) bindings[11];
        this.commonProblemIcon = (ImageView) bindings[17];
        this.commonSettingIcon = (ImageView) bindings[18];
        this.myMessageIcon = (ImageView) bindings[14];
        this.myOrderIcon = (ImageView) bindings[13];
        this.myWalletIcon = (ImageView) bindings[12];
        this.infoContainer = (LinearLayout) bindings[1];
        this.infoContainer.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.orderRow = (RelativeLayout) bindings[8];
        this.orderRow.setTag(null);
        this.messageRow = (RelativeLayout) bindings[9];
        this.messageRow.setTag(null);
        this.walletRow = (RelativeLayout) bindings[7];
        this.walletRow.setTag(null);
        this.settingRow = (RelativeLayout) bindings[6];
        this.settingRow.setTag(null);
        this.problemRow = (RelativeLayout) bindings[5];
        this.problemRow.setTag(null);
        this.subtitleText = (TextView) bindings[3];
        this.subtitleText.setTag(null);
        this.nameText = (TextView) bindings[4];
        this.nameText.setTag(null);
        this.msgButtonText = (TextView) bindings[15];
        this.userNameText = (TextView) bindings[2];
        this.userNameText.setTag(null);
        this.divider = (View) bindings[16];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 16. Every mask used in executeBindings includes 16, so a full
            // invalidate refreshes every bound view.
            this.dirtyFlags = 16;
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (13 == variableId) {
            // The value is unboxed, so passing null for id 13 throws NullPointerException, and a
            // non-Boolean throws ClassCastException.
            setOnline(((Boolean) variable).booleanValue());
            return true;
        } else if (23 == variableId) {
            setUserName((String) variable);
            return true;
        } else if (2 == variableId) {
            setClickListener((View.OnClickListener) variable);
            return true;
        } else if (3 != variableId) {
            return false;
        } else {
            setSubtitle((String) variable);
            return true;
        }
    }

    public void setOnline(boolean online) {
        this.online = online;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public boolean isOnline() {
        return this.online;
    }

    public void setUserName(@Nullable String userName) {
        this.userName = userName;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Nullable
    public String getUserName() {
        return this.userName;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    public void setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Nullable
    public String getSubtitle() {
        return this.subtitle;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean online = this.online;
        String userName = this.userName;
        View.OnClickListener clickListener = this.clickListener;
        String subtitle = this.subtitle;
        int nameTextOnlineViewVISIBLEViewVISIBLE = 0;
        int userNameTextOnlineViewVISIBLE = 0;
        DelegatingClickListener clickListenerWrapper = null;
        int subtitleTextOnlineViewVISIBLESubti = 0;
        int subtitleTextOnlineViewVISIBLE = 0;
        // Mask 25 means online, subtitle or a full invalidate changed. Both visibility results
        // below depend on the online flag.
        if ((dirtyFlags & 25) != 0) {
            // branch bits read by the later checks
            if ((dirtyFlags & 17) != 0) {
                if (online) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
            if ((dirtyFlags & 25) != 0) {
                if (online) {
                    dirtyFlags |= 4096;
                } else {
                    dirtyFlags |= 2048;
                }
            }
            if ((dirtyFlags & 17) != 0) {
                boolean online1 = !online;
                // userNameText is visible only when online, and nameText only when offline. For
                // example, online true gives VISIBLE and GONE, so exactly one of the two shows.
                userNameTextOnlineViewVISIBLE = online ? View.VISIBLE : View.GONE;
                if ((dirtyFlags & 17) != 0) {
                    if (online1) {
                        dirtyFlags |= 256;
                    } else {
                        dirtyFlags |= 128;
                    }
                }
                nameTextOnlineViewVISIBLEViewVISIBLE = online1 ? View.VISIBLE : View.GONE;
            }
        }
        // Mask 20: the listener changed or a full invalidate. If the listener is null, the local
        // wrapper stays null, and the views below get their listeners cleared.
        if ((dirtyFlags & 20) != 0) {
            if (clickListener != null) {
                // A single DelegatingClickListener is created the first time and reused
                // afterwards. Later rebinds only swap its delegate instead of allocating a new
                // object.
                if (this.clickListenerWrapper == null) {
                    clickListenerWrapper = new DelegatingClickListener();
                    this.clickListenerWrapper = clickListenerWrapper;
                } else {
                    clickListenerWrapper = this.clickListenerWrapper;
                }
                clickListenerWrapper = clickListenerWrapper.wrap(clickListener);
            }
        }
        // Bit 4096 is set above only when online is true, so a non-null subtitle marks the
        // subtitle visible only in that case.
        if ((4096 & dirtyFlags) != 0) {
            if (subtitle != null) {
                subtitleTextOnlineViewVISIBLE = 1;
            }
        }
        if ((dirtyFlags & 25) != 0) {
            // Gating on online again covers passes where the 4096 check did not run. Trace: online
            // true with subtitle "" gives VISIBLE, online true with null gives GONE, and online
            // false always gives GONE.
            subtitleTextOnlineViewVISIBLE = online ? subtitleTextOnlineViewVISIBLE : 0;
            if ((dirtyFlags & 25) != 0) {
                if (subtitleTextOnlineViewVISIBLE != 0) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            subtitleTextOnlineViewVISIBLESubti = subtitleTextOnlineViewVISIBLE != 0 ? View.VISIBLE : View.GONE;
        }
        // The same wrapper, or null, goes to all seven clickable views. The shared listener must
        // tell them apart by the View passed to onClick.
        if ((dirtyFlags & 20) != 0) {
            this.infoContainer.setOnClickListener(clickListenerWrapper);
            this.orderRow.setOnClickListener(clickListenerWrapper);
            this.messageRow.setOnClickListener(clickListenerWrapper);
            this.walletRow.setOnClickListener(clickListenerWrapper);
            this.settingRow.setOnClickListener(clickListenerWrapper);
            this.problemRow.setOnClickListener(clickListenerWrapper);
            this.nameText.setOnClickListener(clickListenerWrapper);
        }
        // Mask 24: subtitle or a full invalidate. The text is set even while the view is hidden,
        // so it is current when online turns true.
        if ((24 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
        if ((dirtyFlags & 25) != 0) {
            this.subtitleText.setVisibility(subtitleTextOnlineViewVISIBLESubti);
        }
        if ((dirtyFlags & 17) != 0) {
            this.nameText.setVisibility(nameTextOnlineViewVISIBLEViewVISIBLE);
            this.userNameText.setVisibility(userNameTextOnlineViewVISIBLE);
        }
        // Mask 18: userName or a full invalidate. A null name is passed straight to the text
        // adapter.
        if ((dirtyFlags & 18) != 0) {
            TextViewBindingAdapter.setText(this.userNameText, userName);
        }
    }

    @NonNull
    public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentMyBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_my, root, attachToRoot,
                bindingComponent);
    }

    @NonNull
    public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_my, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentMyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMyBinding bind(@NonNull View view, @Nullable DataBindingComponent
            bindingComponent) {
        // Accepts only a root tagged for fragment_my, and throws RuntimeException on any other or
        // null tag.
        if ("layout/fragment_my_0".equals(view.getTag())) {
            return new FragmentMyBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * Forwards clicks to whichever listener was last passed to wrap, which lets one attached
     * instance follow listener changes.
     */
    public static class DelegatingClickListener implements View.OnClickListener {
        private View.OnClickListener delegate;

        public DelegatingClickListener wrap(View.OnClickListener delegate) {
            this.delegate = delegate;
            // Returning null for a null delegate means the result can go directly to
            // setOnClickListener and clear it.
            return delegate == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Only attached after wrap received a non-null delegate, so delegate is set whenever a
            // view can call this.
            this.delegate.onClick(view);
        }
    }

}

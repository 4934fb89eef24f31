/*
 * Connects the item_site_img layout to one nullable URL string and pushes it into the rounded
 * image through ImageLoader.load. A setter or invalidateAll records a dirty bit under the object
 * lock and requests a rebind. executeBindings later takes and clears those bits, and loads the
 * image only when the URL bit or the full-invalidate bit is set. The static inflate and bind
 * factories build an instance, and bind refuses any root view whose tag does not match this
 * layout.
 */
package com.ralrevia.evcs.databinding;

import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralrevia.evcs.R;

import unnamed.ImageLoader;

/**
 * Binds item_site_img to a single imageUrl variable shown in ivSiteImg.
 */
public class ItemSiteImgBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout siteContainer;
    @NonNull
    public final RoundedImageView ivSiteImg;
    @Nullable
    private String imageUrl;
    /**
     * Bit 1 marks imageUrl as changed and bit 2 marks a full invalidate. The -1 starting value is
     * replaced by invalidateAll before the constructor returns.
     */
    private long dirtyFlags = -1;

    static {
        sViewsWithIds = null;
    }

    public ItemSiteImgBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: index 0 is the root container and index 1 the image. No id map is passed, so
        // both come from the layout's binding tags.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.ivSiteImg = (RoundedImageView) bindings[1];
        this.ivSiteImg.setTag(null);
        this.siteContainer = (LinearLayout) bindings[0];
        this.siteContainer.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to call ImageLoader.load even if setImageUrl is never
        // called; in that case a null URL is passed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. A pending bit 1 is still honoured, because executeBindings
            // tests both bits together with mask 3.
            this.dirtyFlags = 2;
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
        // Only variable id 7 is accepted, and any other id returns false. A non-String value for
        // id 7 throws ClassCastException at the cast.
        if (7 != variableId) {
            return false;
        }
        setImageUrl((String) variable);
        return true;
    }

    public void setImageUrl(@Nullable String imageUrl) {
        this.imageUrl = imageUrl;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Nullable
    public String getImageUrl() {
        return this.imageUrl;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing the bits under the lock means a setter that runs during this
            // pass marks a fresh bit and schedules another rebind, so its change is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String imageUrl = this.imageUrl;
        if ((3 & dirtyFlags) != 0) {
            ImageLoader.load(this.ivSiteImg, imageUrl);
        }
    }

    @NonNull
    public static ItemSiteImgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSiteImgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemSiteImgBinding) DataBindingUtil.inflate(inflater, R.layout.item_site_img, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemSiteImgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSiteImgBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_site_img, null, false), bindingComponent);
    }

    @NonNull
    public static ItemSiteImgBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSiteImgBinding bind(@NonNull View view, @Nullable DataBindingComponent
            bindingComponent) {
        // Only a root carrying exactly this layout tag is accepted. Any other tag, including null,
        // ends in a RuntimeException that reports the tag found.
        if ("layout/item_site_img_0".equals(view.getTag())) {
            return new ItemSiteImgBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

}

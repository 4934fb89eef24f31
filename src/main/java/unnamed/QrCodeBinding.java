/*
 * Data binding class for a layout whose only mapped view is its root FrameLayout. The constructor
 * maps the views, ties the binding to the root and marks everything dirty; executeBindings then
 * only clears the dirty flags. It declares no binding variables and observes no fields, so the two
 * boolean flags are plain properties that callers set and read.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Binding for activity_qr_code: holds the flashlight and camera flags the scan page toggles.
 */
public class QrCodeBinding extends ViewDataBinding {

    /**
     * Null means there are no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null means no child views with ids are mapped.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Non-zero until the first executeBindings; the constructor sets it to 1 through
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;
    private boolean isFlashlightOn;
    private boolean isCameraOpened;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public QrCodeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot is mapped, and slot 0 is the root FrameLayout.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        // Ties this binding to the root view.
        setRootTag(root);
        // Marks the binding dirty and requests the first rebind.
        invalidateAll();
    }

    public boolean isFlashlightOn() {
        return isFlashlightOn;
    }

    /**
     * Only stores the flag; no binding expression reads it, so nothing is rebound.
     */
    public void setFlashlightOn(boolean flashlightOn) {
        isFlashlightOn = flashlightOn;
    }

    public boolean isCameraOpened() {
        return isCameraOpened;
    }

    /**
     * Only stores the flag, like setFlashlightOn.
     */
    public void setCameraOpened(boolean cameraOpened) {
        isCameraOpened = cameraOpened;
    }

    @Override
    public void invalidateAll() {
        // Guarded by this binding's lock, as are hasPendingBindings and executeBindings.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until the next executeBindings.
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // No variable ids are accepted, and false tells the caller the variable was not set.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, a binding pass only clears the flags.
            mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldID, Object object, int fieldId) {
        // No observable fields are registered, so no field change triggers a rebind.
        return false;
    }
}

/*
 * Base dialog that applies a shared style and lets subclasses resize, position and animate its
 * window. Every size change goes through one routine, which either scales the screen's pixel
 * dimensions or takes exact pixel values, then writes the result back into the window's layout
 * parameters.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.ralrevia.evcs.common.R;

public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
    }

    protected void setSizeRatio(float widthRatio, float heightRatio) {
        applySize(widthRatio, heightRatio, true);
    }

    protected void setSize(int width, int height) {
        applySize(width, height, false);
    }

    /**
     * A width or height that is zero or negative leaves that dimension as it was. For example, a
     * ratio of 0.8 on a 1080-pixel-wide screen gives 864, and the int cast truncates any fraction.
     */
    private void applySize(float width, float height, boolean isRatio) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (isRatio) {
            if (width > 0) {
                lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * width);
            }
            if (height > 0) {
                lp.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * height);
            }
        } else {
            if (width > 0) {
                lp.width = (int) width;
            }
            if (height > 0) {
                lp.height = (int) height;
            }
        }
        window.setAttributes(lp);
    }

    protected void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    protected void setAnimationStyle(@StyleRes int animationStyle) {
        getWindow().setWindowAnimations(animationStyle);
    }

}

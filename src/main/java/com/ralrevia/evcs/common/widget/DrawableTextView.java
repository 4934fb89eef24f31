/*
 * Extends TextView so XML attributes can set the pixel size of each compound drawable. The two-
 * and three-argument constructors read eight size attributes, then resize the drawables the super
 * constructor already placed. The setCompoundDrawables override applies the same sizes to every
 * later call. A side changes only when both its width and height are positive. The bounds are set
 * on the drawable itself, at 0,0.
 */
package com.ralrevia.evcs.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.priveria.component.common.R;

/**
 * 自定义 TextView 来控制 Drawable 的大小
 */
public class DrawableTextView extends TextView {

    /**
     * Sizes are in pixels per side, and -1 means unset, as does 0, which they hold while the super
     * constructor sets the XML drawables. A side is resized only when both its width and height
     * are set.
     */
    private int leftHeight = -1, leftWidth = -1, rightHeight = -1, rightWidth = -1,
            topHeight = -1, topWidth = -1, bottomHeight = -1, bottomWidth = -1;

    /**
     * No attributes are read here, so all sizes stay -1 and drawables keep the bounds they arrive
     * with.
     */
    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute and 0 as the default style resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView, defStyle, 0);
        if (typedArray != null) {
            // Only attributes actually present in the XML or style are visited, so the -1
            // fallbacks below apply only when a value cannot be read.
            int attrsLength = typedArray.getIndexCount();
            for (int attrIndex = 0; attrIndex < attrsLength; attrIndex++) {
                int attr = typedArray.getIndex(attrIndex);
                // 这里的ID都是自定义属性文件中的名称
                if (attr == R.styleable.DrawableTextView_drawableBottomHeight) {
                    // Example: drawableBottomHeight of 24dp on a density of 2 gives 48 pixels.
                    bottomHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.DrawableTextView_drawableBottomWidth) {
                    bottomWidth = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.DrawableTextView_drawableLeftHeight) {
                    leftHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.DrawableTextView_drawableLeftWidth) {
                    leftWidth = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.DrawableTextView_drawableRightHeight) {
                    rightHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.DrawableTextView_drawableRightWidth) {
                    rightWidth = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.DrawableTextView_drawableTopHeight) {
                    topHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.DrawableTextView_drawableTopWidth) {
                    topWidth = typedArray.getDimensionPixelSize(attr, -1);
                }
            }
            // The drawables already set by the super constructor come back in left, top, right,
            // bottom order, which matches positions 0 to 3 in setDrawableBounds.
            Drawable[] drawables = getCompoundDrawables();
            for (int i = 0, j = drawables.length; i < j; i++) {
                setDrawableBounds(drawables[i], i);
            }
            // The super version is called because the bounds are already set, so the override
            // would only repeat the work.
            super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            // The TypedArray is recycled only after every value has been read from it.
            typedArray.recycle();
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right,
                                     Drawable bottom) {
        // Bounds are set before the super call, so TextView lays out with the custom sizes.
        setDrawableBounds(left, 0);
        setDrawableBounds(top, 1);
        setDrawableBounds(right, 2);
        setDrawableBounds(bottom, 3);
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Positions 0 to 3 mean left, top, right and bottom. Any other position, or a null drawable,
     * leaves the drawable as it is.
     */
    private void setDrawableBounds(Drawable drawable, int position) {
        if (drawable == null) {
            return;
        }
        int localWidth, localHeight;

        switch (position) {
            case 0:
                localWidth = leftWidth;
                localHeight = leftHeight;
                break;
            case 1:
                localWidth = topWidth;
                localHeight = topHeight;
                break;
            case 2:
                localWidth = rightWidth;
                localHeight = rightHeight;
                break;
            case 3:
                localWidth = bottomWidth;
                localHeight = bottomHeight;
                break;
            default:
                localWidth = -1;
                localHeight = -1;
        }

        // Example: leftWidth 48 and leftHeight 48 give bounds 0,0,48,48, while leftWidth 48 with
        // leftHeight -1 leaves the drawable unchanged.
        if (localWidth > 0 && localHeight > 0) {
            // 设置这个 Drawable 显示的宽和高
            drawable.setBounds(0, 0, localWidth, localHeight);
        }
    }
}

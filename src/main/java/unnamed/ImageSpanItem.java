/*
 * Describes an image piece of styled text. It holds a Context and a Bitmap, plus optional width
 * and height, gravity, background color, click mode and a clickable flag, which are read back
 * through getters. Constructors without a text argument use a fixed placeholder text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageSpanItem extends SpanItem {
    /**
     * Every constructor that takes no text argument uses this as the item's text.
     */
    private static final String DEFAULT_TEXT = "img";

    private Context context;

    private Bitmap bitmap;

    /**
     * False by default; only setClickable changes it.
     */
    private boolean clickable;

    /**
     * These are 0 unless passed to a constructor, and no method changes them afterwards.
     */
    private int width;
    private int height;
    /**
     * 0 unless withBgColor is called.
     */
    private int bgColor;

    /**
     * Chains to the text constructor with the placeholder, so width and height stay 0, and gravity
     * BOTTOM and mode TEXT come from SpanItem.
     */
    public ImageSpanItem(Context context, Bitmap bitmap) {
        this(context, DEFAULT_TEXT, bitmap);
    }

    public ImageSpanItem(Context context, String text, Bitmap bitmap) {
        super(text);
        this.context = context;
        this.bitmap = bitmap;
    }

    public ImageSpanItem(Context context, Bitmap bitmap, int width, int height) {
        this(context, DEFAULT_TEXT, bitmap, width, height);
    }

    public ImageSpanItem(Context context, String text, Bitmap bitmap, int width, int height) {
        super(text);
        this.context = context;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public ImageSpanItem(Context context, Bitmap bitmap, int width, int height, int gravity) {
        this(context, DEFAULT_TEXT, bitmap, width, height, gravity);
    }

    /**
     * Sets gravity directly, replacing SpanItem's BOTTOM default; withGravity can change it again
     * later.
     */
    public ImageSpanItem(Context context, String text, Bitmap bitmap, int width, int height, int gravity) {
        super(text);
        this.context = context;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.gravity = gravity;
    }

    public ImageSpanItem withBgColor(int color) {
        this.bgColor = color;
        return this;
    }

    public ImageSpanItem withGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * The SpanItem default is ClickTarget.TEXT; chaining this replaces it, for example with IMAGE
     * or ALL.
     */
    public ImageSpanItem withMode(int mode) {
        this.mode = mode;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBgColor() {
        return bgColor;
    }

    public Context getContext() {
        return context;
    }
}

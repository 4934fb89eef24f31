/*
 * Holds a click listener, its TextView, highlight and press colors, a tag and press listeners.
 * These are set through chained methods that return this and read back through getters. Colors
 * left unset stay 0.
 */
package unnamed;

import android.widget.TextView;

import java.util.List;

public class ClickableItem extends SpanItem {

    /**
     * Off unless enableHighlight is called; it is exposed only through isHighlight.
     */
    private boolean highlight;

    private int pressColor;
    private int pressTextColor;
    private int pressBgColor;

    private int normalTextColor;

    private Object tag;

    private SpanClickListener clickListener;

    private TextView textView;

    /**
     * Stores the caller's list object itself, so later changes to that list show through here. It
     * is null until setPressListeners is called.
     */
    private List<PressStateListener> pressListeners;

    public ClickableItem(TextView textView, SpanClickListener listener) {
        // The text starts as null and is filled in only by setText.
        super(null);
        this.textView = textView;
        this.clickListener = listener;
    }

    public ClickableItem enableHighlight() {
        this.highlight = true;
        return this;
    }

    public ClickableItem withPressColor(int pressColor) {
        this.pressColor = pressColor;
        return this;
    }

    public ClickableItem withPressTextColor(int pressTextColor) {
        this.pressTextColor = pressTextColor;
        return this;
    }

    public ClickableItem withPressBgColor(int pressBgColor) {
        this.pressBgColor = pressBgColor;
        return this;
    }

    public ClickableItem withNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public void setPressListeners(List<PressStateListener> pressListeners) {
        this.pressListeners = pressListeners;
    }

    public SpanClickListener getClickListener() {
        return clickListener;
    }

    public int getPressTextColor() {
        return pressTextColor;
    }

    public int getPressColor() {
        return pressColor;
    }

    public int getPressBgColor() {
        return pressBgColor;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public TextView getTextView() {
        return textView;
    }

    public List<PressStateListener> getPressListeners() {
        return pressListeners;
    }

    public boolean isHighlight() {
        return highlight;
    }

    /**
     * Writes SpanItem's protected field directly, because SpanItem has no setter for it.
     */
    public void setText(String text) {
        this.text = text;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * The tag is an opaque object kept for the caller and returned unchanged by getTag.
     */
    public ClickableItem withTag(Object tag) {
        this.tag = tag;
        return this;
    }
}

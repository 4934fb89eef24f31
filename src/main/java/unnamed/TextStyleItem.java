/*
 * Describes a styled run of text: color, size, background color, typeface style, and underline,
 * bold, italic and highlight flags. It can also carry a TextView with gravity and a ClickableItem.
 * Values are set through constructors and chained methods that return this, and read back through
 * getters. Colors and size left unset stay 0.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

public class TextStyleItem extends SpanItem {

    private boolean underline;
    private boolean highlight;
    private boolean bold;
    private boolean italic;
    /**
     * Starts at Typeface.NORMAL. withTextStyle replaces it and is stored separately from the bold
     * and italic flags.
     */
    private int textStyle = Typeface.NORMAL;
    private int textColor;
    private int textBackgroundColor;
    private float textSize;

    private TextView textView;
    private ClickableItem clickItem;

    public TextStyleItem(String text) {
        super(text);
    }

    /**
     * The overloads delegate to the text-only constructor and then set their own values. Gravity
     * stays BOTTOM unless the five-argument form or attachTo sets it.
     */
    public TextStyleItem(String text, int color) {
        this(text);
        this.textColor = color;
    }

    public TextStyleItem(String text, int color, float textSize) {
        this(text);
        this.textColor = color;
        this.textSize = textSize;
    }

    public TextStyleItem(String text, int color, float textSize, int gravity, TextView textView) {
        this(text);
        this.textColor = color;
        this.textSize = textSize;
        this.gravity = gravity;
        this.textView = textView;
    }

    /**
     * Each enable method only turns its flag on, and no method here turns a flag off again.
     */
    public TextStyleItem enableUnderline() {
        this.underline = true;
        return this;
    }

    public TextStyleItem enableHighlight() {
        this.highlight = true;
        return this;
    }

    public TextStyleItem enableBold() {
        this.bold = true;
        return this;
    }

    public TextStyleItem enableItalic() {
        this.italic = true;
        return this;
    }

    public TextStyleItem withTextStyle(int style) {
        this.textStyle = style;
        return this;
    }

    public TextStyleItem withTextBackgroundColor(int color) {
        this.textBackgroundColor = color;
        return this;
    }

    public TextStyleItem withTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public TextStyleItem withTextSize(float size) {
        this.textSize = size;
        return this;
    }

    /**
     * Links a ClickableItem that carries the click listener and press colors; this item keeps no
     * copies of those values.
     */
    public TextStyleItem withClickItem(ClickableItem item) {
        this.clickItem = item;
        return this;
    }

    /**
     * Sets the TextView and gravity together, as the five-argument constructor does.
     */
    public TextStyleItem attachTo(TextView textView, int gravity) {
        this.textView = textView;
        this.gravity = gravity;
        return this;
    }

    /**
     * The SpanItem default is ClickTarget.TEXT; chaining this replaces it.
     */
    public TextStyleItem withMode(int mode) {
        this.mode = mode;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextBackgroundColor() {
        return textBackgroundColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public TextView getTextView() {
        return textView;
    }

    public ClickableItem getClickItem() {
        return clickItem;
    }
}

/*
 * Describes a tag that TagSpan draws: text, text color and size, and a fill color or a bitmap.
 * Optional settings cover fixed size, padding, corner radius, stroke, background color, gravity,
 * mode, bold, italic and clickable. The settings are chained with methods that return this.
 * TagSpan copies text, clickable, background color, bitmap, radius and padding when it is created,
 * so changing these afterwards does not affect an existing span.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public class TextTagItem extends SpanItem {

    /**
     * A press color is shown only when this is true.
     */
    private boolean clickable;

    /**
     * Set only by withStroke, together with the stroke's color and width.
     */
    private boolean stroke;
    private boolean bold;
    private boolean italic;

    private int textStyle = Typeface.NORMAL;
    private int textColor;
    private float textSize;
    private int fillColor;
    /**
     * Positive fixed sizes turn off all padding in TagSpan. fixedWidth applies only if it is wider
     * than the text, and fixedHeight only if it is taller than the text and no taller than the
     * sample text.
     */
    private int fixedHeight;
    private int fixedWidth;
    /**
     * When nonzero, it is drawn behind the box across the full line height; 0 means no background.
     */
    private int bgColor;

    /**
     * Shared padding for all four sides; paddingLeft and paddingRight override it only when
     * positive.
     */
    private int padding;
    private int paddingLeft;
    private int paddingRight;

    /**
     * Used only when there is no bitmap, and it rounds the corners only when positive.
     */
    private float radius;
    private float strokeWidth;
    private int strokeColor;

    /**
     * When set, TagSpan draws this bitmap in place of the box, so fillColor, radius and stroke are
     * not drawn.
     */
    private Bitmap mBitmap;

    /**
     * The fill-color constructors leave the bitmap null, and the bitmap constructors leave
     * fillColor 0.
     */
    public TextTagItem(String text, int textColor, float textSize, int fillColor) {
        super(text);
        this.textSize = textSize;
        this.textColor = textColor;
        this.fillColor = fillColor;
    }

    public TextTagItem(String text, int textColor, float textSize, int fillColor, int fixedWidth, int fixedHeight) {
        super(text);
        this.textSize = textSize;
        this.textColor = textColor;
        this.fillColor = fillColor;
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
    }

    public TextTagItem(String text, int textColor, float textSize, Bitmap bitmap) {
        super(text);
        this.textSize = textSize;
        this.textColor = textColor;
        this.mBitmap = bitmap;
    }

    public TextTagItem(String text, int textColor, float textSize, Bitmap bitmap, int fixedWidth, int fixedHeight) {
        super(text);
        this.textSize = textSize;
        this.textColor = textColor;
        this.mBitmap = bitmap;
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
    }

    /**
     * Setting both sizes here has the same effect as the six-argument constructors.
     */
    public TextTagItem withFixedSize(int fixedWidth, int fixedHeight) {
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
        return this;
    }

    /**
     * Adding a bitmap after a fill color makes TagSpan draw the bitmap instead of the box.
     */
    public TextTagItem withBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        return this;
    }

    public TextTagItem withPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public TextTagItem withPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }

    public TextTagItem withPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        return this;
    }

    public TextTagItem withRadius(float radius) {
        this.radius = radius;
        return this;
    }

    /**
     * The width is applied as the paint's stroke width, and the color is used for the outline
     * drawn over the fill.
     */
    public TextTagItem withStroke(int color, float width) {
        this.stroke = true;
        this.strokeColor = color;
        this.strokeWidth = width;
        return this;
    }

    public TextTagItem withBold() {
        this.bold = true;
        return this;
    }

    public TextTagItem withItalic() {
        this.italic = true;
        return this;
    }

    public TextTagItem withTextStyle(int style) {
        this.textStyle = style;
        return this;
    }

    public TextTagItem withBgColor(int color) {
        this.bgColor = color;
        return this;
    }

    /**
     * Takes VerticalGravity values. For any other value, TagSpan puts the box top on the baseline.
     */
    public TextTagItem withGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TextTagItem withMode(int mode) {
        this.mode = mode;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getFixedHeight() {
        return fixedHeight;
    }

    public int getFixedWidth() {
        return fixedWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getPadding() {
        return padding;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public float getRadius() {
        return radius;
    }

    public boolean hasStroke() {
        return stroke;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public boolean isBold() {
        return bold;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public boolean isClickable() {
        return clickable;
    }

    public int getBgColor() {
        return bgColor;
    }

    public boolean isItalic() {
        return italic;
    }

    public int getTextStyle() {
        return textStyle;
    }
}

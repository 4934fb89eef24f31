/*
 * A replacement span that draws a text tag: a filled box, optionally rounded and stroked, or a
 * fitted bitmap, with the tag text on top. The tag is aligned against the bounds of a sample text.
 * The first getSize call measures height and then width, caches them and fits the bitmap to that
 * size. draw uses the cached sizes and the item's gravity to place the box and the baseline, and
 * it reflects the pressed state set through setPressState. Text, clickable, background color,
 * bitmap, radius and padding are copied from the item at construction, and the other settings are
 * read from it later.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.text.style.ReplacementSpan;

public class TagSpan extends ReplacementSpan implements PressStateListener {

    /**
     * Reference text whose bounds set the vertical frame the tag aligns to. They also cap the
     * tag's height.
     */
    private String sampleText;
    private String text;

    /**
     * Filled by measureHeight: the bound heights and bottoms of the tag text and the sample text,
     * where a bottom is the extent below the baseline.
     */
    private int textHeight = 0;
    private float textWidth = 0;
    private int sampleHeight = 0;
    private int sampleBottom = 0;
    private int textBottom = 0;
    /**
     * All paddings stay 0 when the item has a fixed width or height; see initPadding.
     */
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;

    private boolean pressed;
    private boolean clickable;
    /**
     * Stays true only while all four paddings are 0. draw then centers the text, and otherwise
     * starts it at paddingLeft.
     */
    private boolean centerText = true;
    private boolean hasBitmap = false;
    /**
     * Makes getSize measure only on its first call, so later changes to the item's sizes or to the
     * paint do not resize the tag.
     */
    private boolean isInit = true;

    private float radius;
    private float totalWidth;
    private float totalHeight;

    /**
     * Press color 0 means no press highlight, and draw then falls back to mBgColor.
     */
    private int pressColor;
    private int mBgColor;

    private Bitmap mBitmap;
    private TextTagItem item;
    private RectF rect;

    public TagSpan(String sampleText, TextTagItem item) {
        super();
        this.item = item;
        this.text = this.item.getText();
        this.sampleText = sampleText;
        this.clickable = this.item.isClickable();
        this.mBgColor = this.item.getBgColor();
        this.mBitmap = this.item.getBitmap();
        // With no bitmap, the radius is read and a RectF is allocated once for rounded drawing.
        // With a bitmap, the radius stays 0 and draw paints the bitmap instead of a box.
        if (mBitmap == null) {
            radius = this.item.getRadius();
            if (radius > 0) {
                rect = new RectF();
            }
        } else {
            hasBitmap = true;
        }
        // Padding must be set before the first getSize, because both measure methods add it into
        // the totals.
        initPadding();
    }

    /**
     * Fixed sizes turn padding off entirely. Otherwise top and bottom use the shared padding, and
     * each side uses its own value when positive, falling back to the shared one. For example,
     * padding 4, left 10 and right 0 give left 10, right 4, top 4 and bottom 4.
     */
    private void initPadding() {
        if (item.getFixedHeight() > 0 || item.getFixedWidth() > 0) {
            return;
        }
        int padding = item.getPadding();
        paddingTop = padding;
        paddingBottom = padding;
        int paddingLeft = item.getPaddingLeft();
        if (paddingLeft > 0) {
            this.paddingLeft = paddingLeft;
        } else {
            this.paddingLeft = padding;
        }
        int paddingRight = item.getPaddingRight();
        if (paddingRight > 0) {
            this.paddingRight = paddingRight;
        } else {
            this.paddingRight = padding;
        }
        // Any positive padding switches the text from centered to left-aligned at paddingLeft.
        if (paddingTop > 0 || paddingBottom > 0 || this.paddingLeft > 0 || this.paddingRight > 0) {
            centerText = false;
        }
    }

    @Override
    public void setPressState(boolean pressed, int pressColor) {
        this.pressed = pressed;
        this.pressColor = pressColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Height is measured first because measureHeight reads the sample bounds at the paint's
        // incoming size. After that, both methods apply the item's text size.
        if (isInit) {
            isInit = false;
            measureHeight(paint);
            measureWidth(paint);
            if (hasBitmap) {
                // Once a thumbnail comes back, this span draws it. The item's bitmap is left
                // alone: it may be the thumbnail itself, or be shared with other spans.
                Bitmap b = ThumbnailUtils.extractThumbnail(mBitmap, Math.round(totalWidth), Math.round(totalHeight));
                // A null result keeps the original bitmap, which is then drawn at its own size.
                if (b != null) {
                    mBitmap = b;
                }
            }
        }
        // Rounded to whole pixels, so 37.6 becomes 38. fm is left untouched, so this span does not
        // change the line's font metrics.
        return Math.round(totalWidth);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float fixedHeight = bottom - top;
        // topValue works out to top, so the press or background rectangle covers the whole line
        // from top to bottom.
        float topValue = bottom - fixedHeight;
        // The press color takes precedence over the background only for clickable spans with a
        // nonzero press color.
        if (clickable && pressed && pressColor != 0) {
            paint.setColor(pressColor);
            canvas.drawRect(x, topValue, x + totalWidth, topValue + fixedHeight, paint);
        } else if (mBgColor != 0) {
            paint.setColor(mBgColor);
            canvas.drawRect(x, topValue, x + totalWidth, topValue + fixedHeight, paint);
        }
        // The item's text size is applied again because the paint passed to draw need not carry
        // the size set while measuring.
        final float size = item.getTextSize();
        if (size > 0 && size != paint.getTextSize()) {
            paint.setTextSize(size);
        }

        // sy becomes the top of the tag box and y the baseline for the tag text, both derived from
        // the line baseline. y is an int, so each compound subtraction truncates.
        float sy = y;
        switch (item.getGravity()) {
            // The box top aligns with the sample's top. The text is placed paddingTop below that,
            // with the sample-to-text difference in descent corrected.
            case VerticalGravity.TOP:
                sy -= (sampleHeight - sampleBottom);
                y -= (sampleHeight - textHeight) - (sampleBottom - textBottom) - paddingTop;
                break;
            // The box center aligns with the sample's center. The int halves round down, so a
            // sample height of 41 gives 20.
            case VerticalGravity.CENTER:
                sy -= (sampleHeight / 2 + totalHeight / 2 - sampleBottom);
                y -= (sampleHeight / 2 - textHeight / 2) - (sampleBottom - textBottom);
                break;
            // The box bottom sits at the sample's bottom. For example, baseline 100, sampleBottom
            // 5 and totalHeight 30 give a box from 75 to 105. With paddingBottom 4 and textBottom
            // 3, the text baseline becomes 98 and the text bottom 101, which leaves 4 below it.
            case VerticalGravity.BOTTOM:
                sy -= (totalHeight - sampleBottom);
                y -= (paddingBottom - (sampleBottom - textBottom));
                break;
            // Any other gravity puts the box top on the baseline and keeps the text on the
            // original baseline.
            default:
                break;
        }
        // A bitmap replaces the box entirely and is drawn from the box top at the bitmap's own
        // size.
        if (hasBitmap) {
            canvas.drawBitmap(mBitmap, x, sy, paint);
        } else {
            paint.setColor(item.getFillColor());
            // rect is non-null here because the constructor allocates it whenever the radius is
            // positive.
            if (radius > 0) {
                rect.top = sy;
                rect.bottom = sy + totalHeight;
                rect.left = x;
                rect.right = x + totalWidth;
                // With a stroke, the rounded fill is drawn first and the rounded outline over it.
                if (item.hasStroke()) {
                    float strokeWidth = item.getStrokeWidth();
                    canvas.drawRoundRect(rect, radius, radius, paint);
                    paint.setColor(item.getStrokeColor());
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    canvas.drawRoundRect(rect, radius, radius, paint);
                    // The style goes back to FILL so that later fills and the text are not drawn
                    // as outlines.
                    paint.setStyle(Paint.Style.FILL);
                } else {
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            } else {
                // For a square box, the fill is drawn first and then, when a stroke is set, the
                // outline on the same bounds.
                canvas.drawRect(x, sy, x + totalWidth, sy + totalHeight, paint);
                if (item.hasStroke()) {
                    paint.setColor(item.getStrokeColor());
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(item.getStrokeWidth());
                    canvas.drawRect(x, sy, x + totalWidth, sy + totalHeight, paint);
                    paint.setStyle(Paint.Style.FILL);
                }
            }
        }
        paint.setColor(item.getTextColor());
        float sx;
        if (centerText) {
            // The centered start is rounded to whole pixels; a box of 40 with text of 25 gives x +
            // round(7.5) = x + 8.
            sx = x + Math.round(totalWidth / 2 - textWidth / 2);
        } else {
            sx = x + paddingLeft;
        }
        if (item.isBold()) {
            paint.setFakeBoldText(true);
        }
        if (item.isItalic()) {
            // Italic uses the default family's italic Typeface and replaces the paint's current
            // typeface.
            paint.setTypeface(Typeface.create((String) null, Typeface.ITALIC));
        }
        canvas.drawText(this.text, sx, y, paint);
    }

    /**
     * Does the work only while totalWidth is not positive. A fixed width is used only when it
     * exceeds the text width; otherwise the width is the text plus side padding. For example, text
     * 30 with fixedWidth 50 gives 50, and fixedWidth 20 gives 30, since fixed sizes leave padding
     * at 0.
     */
    private float measureWidth(Paint paint) {
        if (totalWidth <= 0) {
            final float textSize = item.getTextSize();
            if (textSize > 0 && textSize != paint.getTextSize()) {
                paint.setTextSize(textSize);
            }
            int fixedWidth = item.getFixedWidth();
            textWidth = paint.measureText(this.text, 0, this.text.length());
            if (fixedWidth > 0 && fixedWidth > textWidth) {
                totalWidth = fixedWidth;
            } else {
                totalWidth = textWidth + paddingLeft + paddingRight;
            }
        }
        return totalWidth;
    }

    /**
     * A fixed height is accepted only if it is taller than the text and no taller than the sample.
     * Otherwise the height is the text plus vertical padding, capped at sampleHeight. For example,
     * sample 40, text 20 and padding 12 give 44, which is capped to 40.
     */
    private float measureHeight(Paint paint) {
        if (totalHeight <= 0) {
            int fixedHeight = item.getFixedHeight();
            Rect bounds = new Rect();
            // The sample bounds are taken before the item's text size is applied, so they use the
            // paint's incoming size.
            paint.getTextBounds(this.sampleText, 0, this.sampleText.length(), bounds);
            sampleHeight = bounds.height();
            sampleBottom = bounds.bottom;
            final float size = item.getTextSize();
            if (size > 0 && size != paint.getTextSize()) {
                paint.setTextSize(size);
            }
            paint.getTextBounds(this.text, 0, this.text.length(), bounds);
            textHeight = bounds.height();
            textBottom = bounds.bottom;
            if (fixedHeight > 0 && fixedHeight > textHeight && fixedHeight <= sampleHeight) {
                totalHeight = fixedHeight;
            } else {
                totalHeight = textHeight + paddingTop + paddingBottom;
            }
            if (totalHeight > sampleHeight) {
                totalHeight = sampleHeight;
            }
        }
        return totalHeight;
    }
}

/*
 * Pairs a piece of text with an arbitrary span object and the Spanned flags it should be set with.
 * The two-argument constructor uses SPAN_EXCLUSIVE_EXCLUSIVE.
 */
package unnamed;

import android.text.Spanned;

public class ObjectSpanItem extends SpanItem {

    private Object span;
    private int flags;

    public ObjectSpanItem(String text, Object span) {
        super(text);
        this.span = span;
        this.flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
    }

    public ObjectSpanItem(String text, Object span, int flags) {
        super(text);
        this.span = span;
        this.flags = flags;
    }

    public Object getSpan() {
        return span;
    }

    public int getFlags() {
        return flags;
    }
}

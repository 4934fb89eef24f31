/*
 * Base for the span items: text plus vertical gravity, default BOTTOM, and click mode, default
 * TEXT. Subclasses change gravity and mode through the protected fields.
 */
package unnamed;

public class SpanItem {

    protected String text;
    protected int gravity = VerticalGravity.BOTTOM;
    protected int mode = ClickTarget.TEXT;

    private int[] ranges;

    public SpanItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getGravity() {
        return gravity;
    }

    public int getMode() {
        return mode;
    }

    public void setRanges(int[] ranges) {
        this.ranges = ranges;
    }

    public int[] getRanges() {
        return ranges;
    }
}

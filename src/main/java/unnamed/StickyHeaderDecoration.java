/*
 * Draws a header view onto a RecyclerView canvas at a given offset. When the layout manager clips
 * to padding, the header is clipped to the list's padded area. The clip rectangle comes from
 * header margins supplied by HeaderBoundsCalculator and the orientation supplied by the
 * OrientationProvider.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StickyHeaderDecoration {

    private final Rect mTempRect = new Rect();
    private final HeaderBoundsCalculator boundsCalculator;
    private final OrientationProvider orientationProvider;

    private StickyHeaderDecoration(OrientationProvider orientationProvider, HeaderBoundsCalculator headerBoundsCalculator) {
        this.orientationProvider = orientationProvider;
        this.boundsCalculator = headerBoundsCalculator;
    }

    public StickyHeaderDecoration(OrientationProvider orientationProvider) {
        this(orientationProvider, new HeaderBoundsCalculator());
    }

    public void drawHeader(RecyclerView parent, Canvas c, View header, Rect offset) {
        // save and restore bracket the clip and translation, so they do not leak into later
        // drawing on the same canvas.
        c.save();
        // The parent must have a layout manager. With LinearOrientationProvider it must also be a
        // LinearLayoutManager, or computeHeaderBounds throws.
        if (parent.getLayoutManager().getClipToPadding()) {
            computeHeaderBounds(mTempRect, parent, header);
            c.clipRect(mTempRect);
        }

        c.translate(offset.left, offset.top);
        header.draw(c);
        c.restore();
    }

    /**
     *
     * @param outRect where to store results
     * @param parent recyclerview
     * @param header - the header you want bounds for
     */
    private void computeHeaderBounds(Rect outRect, RecyclerView parent, View header) {
        boundsCalculator.getMargins(outRect, header);
        int orientation = orientationProvider.getOrientation(parent);

        // if orientation is vertical, we only need to clip the width
        // otherwise we only need to clip the height
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.left = parent.getPaddingLeft();
            // Example: width 1080, right padding 16 and 8 left in outRect.right by getMargins give
            // right = 1056. The left value from getMargins is overwritten above.
            outRect.right = parent.getWidth() - parent.getPaddingRight() - outRect.right;
            outRect.top = parent.getPaddingTop();
            outRect.bottom = parent.getHeight() - parent.getPaddingBottom();
        } else {
            outRect.top = parent.getPaddingTop();
            outRect.bottom = parent.getHeight() - parent.getPaddingBottom() - outRect.bottom;
            outRect.left = parent.getPaddingLeft();
            outRect.right = parent.getWidth() - parent.getPaddingRight();
        }
    }

}

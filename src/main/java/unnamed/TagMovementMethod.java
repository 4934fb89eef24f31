/*
 * Handles touches on a TextView so that PressableSpan instances show a pressed state. On down, it
 * finds the span under the finger, marks it pressed and selects its text. Moving off that span
 * cancels the press. Any other action unpresses the span and passes the event to
 * LinkMovementMethod only if a span was still pressed. Every event is reported as handled.
 */
package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class TagMovementMethod extends LinkMovementMethod {

    /**
     * This shared instance is created on the first getInstance call, so pressedSpan is shared by
     * every TextView that uses it.
     */
    private static TagMovementMethod instance;
    /**
     * The span pressed by the current gesture; it is null between gestures and after the finger
     * moves off the span.
     */
    private PressableSpan pressedSpan;

    public static TagMovementMethod getInstance() {
        if (instance == null) {
            instance = new TagMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpanAt(widget, buffer, event);

            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            PressableSpan link = findSpanAt(widget, buffer, event);

            if (pressedSpan != null && link != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                // Reached only when the press was not cancelled by a move, so leaving the span
                // before lifting skips the superclass handling.
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // True for every event, so the TextView treats all touches as consumed, even those outside
        // any span.
        return true;
    }

    // Returns the first pressable span under the touch point, or null.
    private PressableSpan findSpanAt(TextView textView, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates into layout coordinates by removing padding and adding scroll.
        // For example, x=50 with 10 left padding and 5 scroll gives 45.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // The empty range at off returns spans around that offset. When several overlap, only the
        // first is used.
        PressableSpan[] link = buffer.getSpans(off, off, PressableSpan.class);
        return link.length > 0 ? link[0] : null;
    }
}

/*
 * Callback that receives the TextView and the PressableSpan that was clicked.
 */
package unnamed;

import android.widget.TextView;

public interface SpanClickListener {
    void onSpanClick(TextView textView, PressableSpan span);
}

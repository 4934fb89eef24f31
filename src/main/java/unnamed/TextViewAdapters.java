package unnamed;

import android.widget.TextView;

/**
 * Binding adapters for TextView used by the hand-written binding classes.
 */
public class TextViewAdapters {

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text != null && text.equals(old))) {
            return;
        }
        view.setText(text);
    }
}

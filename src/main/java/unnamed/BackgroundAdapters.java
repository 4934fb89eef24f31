package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Binding adapters for view backgrounds used by the hand-written binding classes.
 */
public class BackgroundAdapters {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}

package unnamed;

import android.view.View;

/**
 * Click listener of a binding layout: passes the click to the binding with the id of its source.
 */
public class ClickListenerImpl implements View.OnClickListener {

    public interface ClickHandler {
        void onClick(int sourceId, View view);
    }

    private final ClickHandler handler;
    /**
     * Lets one handler serve many views and tell them apart. The handler must be non-null.
     */
    private final int sourceId;

    public ClickListenerImpl(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        handler.onClick(sourceId, view);
    }
}

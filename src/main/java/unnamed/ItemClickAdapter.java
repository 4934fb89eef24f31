/*
 * Adapts SMRefreshRecyclerView.ItemClickListener to ClickableRecyclerView.OnItemClickListener,
 * forwarding the view and position unchanged.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView;

public final class ItemClickAdapter implements ClickableRecyclerView.OnItemClickListener {
    private final SMRefreshRecyclerView.ItemClickListener listener;

    private ItemClickAdapter(SMRefreshRecyclerView.ItemClickListener listener) {
        this.listener = listener;
    }

    public static ClickableRecyclerView.OnItemClickListener of(SMRefreshRecyclerView.ItemClickListener listener) {
        return new ItemClickAdapter(listener);
    }

    @Override
    public void onItemClick(ClickableRecyclerView parent, View view, int position) {
        // The parent is cast to RecyclerView for the wrapped listener; a parent that is not a
        // RecyclerView would throw ClassCastException.
        listener.onItemClick((RecyclerView) parent, view, position);
    }
}

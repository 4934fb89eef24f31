/*
 * Adapts SMRefreshRecyclerView.LoadMoreCallback to RefreshLayout.OnLoadMoreListener, so each
 * onLoadMore() from the refresh layout calls the wrapped callback's onLoadMore() directly, with no
 * extra state or checks.
 */
package unnamed;

import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView;

public final class LoadMoreAdapter implements RefreshLayout.OnLoadMoreListener {
    private final SMRefreshRecyclerView.LoadMoreCallback listener;

    private LoadMoreAdapter(SMRefreshRecyclerView.LoadMoreCallback listener) {
        this.listener = listener;
    }

    public static RefreshLayout.OnLoadMoreListener of(SMRefreshRecyclerView.LoadMoreCallback listener) {
        return new LoadMoreAdapter(listener);
    }

    @Override
    public void onLoadMore() {
        listener.onLoadMore();
    }
}

/*
 * Adapts SMRefreshRecyclerView.PullRefreshCallback to RefreshLayout.OnRefreshListener. Each
 * onRefresh() from the refresh layout is forwarded to onPullRefresh() on the wrapped callback,
 * which must be non-null.
 */
package unnamed;

import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView;

/**
 * 普通的刷新监听器
 */
public final class RefreshAdapter implements RefreshLayout.OnRefreshListener {
    private final SMRefreshRecyclerView.PullRefreshCallback listener;

    private RefreshAdapter(SMRefreshRecyclerView.PullRefreshCallback listener) {
        this.listener = listener;
    }

    public static RefreshLayout.OnRefreshListener of(SMRefreshRecyclerView.PullRefreshCallback listener) {
        return new RefreshAdapter(listener);
    }

    @Override
    public void onRefresh() {
        listener.onPullRefresh();
    }
}

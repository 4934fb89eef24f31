/*
 * Wraps a FamiliarRecyclerView inside a SwipeRefreshLayout to give a list pull-to-refresh and a
 * footer that loads more at the end. The swipe gesture arrives in onRefresh, and a scroll listener
 * that fires when the list reaches its end drives the footer. Both then call the listener the
 * caller registered. The caller must then call refreshComplete after a refresh, and startLoadMore
 * or stopLoadMore after a page load, because the listeners do not reset the spinner or the footer
 * state themselves.
 */
package com.ralrevia.evcs.common.widget.smrecyclerview;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralrevia.evcs.common.R;

import unnamed.DefaultLoadMoreView;
import unnamed.EndlessRecyclerOnScrollListener;
import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import unnamed.LoadMoreView;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 下拉刷新、上拉加载更多的RecyclerView，如果需要配置样式，在该类中添加
 */

public class SMFamiliarRefreshRecyclerView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private FamiliarRecyclerView familiarRecyclerView;
    private EndlessRecyclerOnScrollListener scrollListener;

    /**
     * Pull refresh starts on and load more starts off, so the footer is not added to the list
     * until setLoadMoreEnabled(true) is called.
     */
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = false;

    private PullRefreshListener pullRefreshListener;
    private LoadMoreListener loadMoreListener;
    /**
     * The footer's state both shows progress and, through isLoading, blocks a second load-more
     * request while one is still running.
     */
    private LoadMoreView loadMoreView;

    public interface PullRefreshListener {
        void onPullRefresh();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public SMFamiliarRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // The inner list is built with the same XML attributes as this layout, so attributes
        // written on this tag also reach the list.
        familiarRecyclerView = new FamiliarRecyclerView(getContext(), attrs);
        familiarRecyclerView.setId(R.id.frv_refreshInternalRecyclerView);
        addView(familiarRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(this);
        // A default footer is installed here, so loadMoreView is non-null unless
        // setLoadMoreView(null) is called later.
        setLoadMoreView(new DefaultLoadMoreView(mContext));
    }

    @Override
    public void onRefresh() {
        // When pull refresh is off, a swipe that still reaches here does not call the listener.
        if (!pullRefreshEnabled) {
            return;
        }
        notifyPullRefresh();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        familiarRecyclerView.setAdapter(adapter);
    }

    /**
     * Passing null detaches the current footer and the end-of-list scroll listener. A non-null
     * view replaces the field and attaches the scroll listener through initLoadMore.
     */
    public void setLoadMoreView(LoadMoreView loadMoreView) {
        if (loadMoreView == null) {
            if (this.loadMoreView != null) {
                familiarRecyclerView.removeFooterView(this.loadMoreView.getView());
                familiarRecyclerView.removeOnScrollListener(scrollListener);
                this.loadMoreView = null;
            }
            return;
        }
        this.loadMoreView = loadMoreView;
        initLoadMore();
    }

    public void setIdleCallBack(boolean isIdle) {
        scrollListener.setIdleCallBack(isIdle);
    }

    public FamiliarRecyclerView getFamiliarRecyclerView() {
        return familiarRecyclerView;
    }

    /**
     * Shows the spinner at once, then calls the refresh listener 1000 ms later. new Handler()
     * binds to the calling thread's Looper, so this must be called from a thread that has one,
     * such as the main thread.
     */
    public void autoRefresh() {
        if (!pullRefreshEnabled) {
            return;
        }
        setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                notifyPullRefresh();
            }
        }, 1000);
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        if (this.pullRefreshEnabled == pullRefreshEnabled) {
            return;
        }
        // setEnabled(false) stops SwipeRefreshLayout from reacting to the pull gesture, and
        // turning refresh off also hides a spinner that is showing.
        setEnabled(pullRefreshEnabled);
        if (!pullRefreshEnabled) {
            setRefreshing(false);
        }
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        if (this.loadMoreEnabled == loadMoreEnabled) {
            return;
        }
        // Disabling keeps the footer in the list and switches it to its all-loaded state. Enabling
        // resets the footer to normal and adds it as a footer view.
        if (!loadMoreEnabled) {
            loadMoreView.showAllLoaded();
        } else {
            loadMoreView.showNormal();
            familiarRecyclerView.addFooterView(loadMoreView.getView());
        }
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    /**
     * Puts the footer back to normal, so the next time the end is reached onReachEnd passes its
     * isLoading check and asks for another page.
     */
    public void startLoadMore() {
        loadMoreView.showNormal();
    }

    public void stopLoadMore() {
        loadMoreView.showAllLoaded();
    }

    private void initLoadMore() {
        // The scroll listener is built once, with the layout manager the list has at that moment,
        // and the same listener is reused on later calls.
        if (scrollListener == null) {
            scrollListener = new EndlessRecyclerOnScrollListener(familiarRecyclerView.getLayoutManager()) {
                @Override public void onReachStart() {
                }

                @Override public void onReachEnd() {
                    // Nothing happens while load more is off. A request already in flight, shown
                    // by a loading footer, is not repeated when more scroll events reach the end.
                    if (!loadMoreEnabled || loadMoreView.isLoading()) {
                        return;
                    }
                    loadMoreView.showLoading();
                    notifyLoadMore();
                }
            };
        }
        familiarRecyclerView.addOnScrollListener(scrollListener);
        // Full width and wrapped height let the footer sit as a list row that spans the list.
        loadMoreView.getView().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void notifyPullRefresh() {
        if (pullRefreshListener != null) {
            pullRefreshListener.onPullRefresh();
        }
    }

    private void notifyLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void setOnPullRefreshListener(PullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * A null listener is ignored, so an existing click listener cannot be cleared through this
     * method; the long-click setter below behaves the same way.
     */
    public void setOnItemClickListener(FamiliarRecyclerView.OnItemClickListener onItemClickListener) {
        if (onItemClickListener != null) {
            familiarRecyclerView.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setOnItemLongClickListener(FamiliarRecyclerView.OnItemLongClickListener onItemLongClickListener) {
        if (onItemLongClickListener != null) {
            familiarRecyclerView.setOnItemLongClickListener(onItemLongClickListener);
        }
    }
}

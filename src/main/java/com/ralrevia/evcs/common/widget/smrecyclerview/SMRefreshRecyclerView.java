/*
 * Builds a reusable list widget from a data-binding layout that holds the pull-to-refresh list, an
 * empty-state view, and that view's icon and text. The constructor inflates the layout into this
 * FrameLayout and links the empty view to the inner FamiliarRecyclerView. It then applies XML
 * attributes for layout type, dividers, padding and the empty-state look. Most public methods
 * forward either to the bound refresh wrapper (refresh, load more, listeners) or to the inner list
 * it exposes (headers, footers, scrolling, decorations). Listener setters adapt this class's own
 * callback interfaces to the wrapper's types by method reference.
 */
package com.ralrevia.evcs.common.widget.smrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralrevia.evcs.common.R;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import unnamed.ViewRefreshRecyclerviewBinding;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class SMRefreshRecyclerView extends FrameLayout {

    /**
     * Column count used for the grid layout when rvType is 1 and rvGridSpanCount is not set.
     */
    private static final int DEFAULT_GRID_SPAN_COUNT = 2;

    private ViewRefreshRecyclerviewBinding binding;

    /**
     * The inner list is taken from the bound refresh wrapper. Header, footer, divider, padding and
     * scroll calls go straight to it.
     */
    private FamiliarRecyclerView recyclerView;
    // 屏幕滚动监听
    private RecyclerView.OnScrollListener scrollListener;

    public SMRefreshRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SMRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SMRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // attachToRoot set to true adds the inflated children directly to this FrameLayout, so the
        // binding's views become this widget's content.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_refresh_recyclerview, this, true);
        recyclerView = binding.recyclerView.getFamiliarRecyclerView();
        // Registers binding.emptyView as the list's empty view; the icon and text settings below
        // style it, and a later setEmptyView call replaces it.
        recyclerView.setEmptyView(binding.emptyView);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UzRefreshRecyclerView);
        Drawable dividerHor = typedArray.getDrawable(R.styleable.UzRefreshRecyclerView_rvDivider);
        final int type = typedArray.getInt(R.styleable.UzRefreshRecyclerView_rvType, 0);
        // -1 marks an attribute that was not set. The divider height and the empty-view margin and
        // icon sizes below are only applied when a real value was given.
        int heightHor = (int) typedArray.getDimension(R.styleable.UzRefreshRecyclerView_rvDividerHeight, -1);
        int paddingTop = (int) typedArray.getDimension(R.styleable.UzRefreshRecyclerView_rvPaddingTop, 0);
        int paddingBottom = (int) typedArray.getDimension(R.styleable.UzRefreshRecyclerView_rvPaddingBottom, 0);
        int spanCount = typedArray.getInt(R.styleable.UzRefreshRecyclerView_rvGridSpanCount, DEFAULT_GRID_SPAN_COUNT);
        boolean headerDividersEnabled = typedArray.getBoolean(R.styleable.UzRefreshRecyclerView_rvHeaderDividersEnabled, false);
        boolean footerDividersEnabled = typedArray.getBoolean(R.styleable.UzRefreshRecyclerView_rvFooterDividersEnabled, false);
        boolean emptyViewTop = typedArray.getBoolean(R.styleable.UzRefreshRecyclerView_rvEmptyViewTop, false);
        int emptyViewMarginTop = (int) typedArray.getDimension(R.styleable.UzRefreshRecyclerView_rvEmptyViewTopMargin, -1);
        int emptyViewIconWidth = (int) typedArray.getDimension(R.styleable.UzRefreshRecyclerView_rvEmptyViewIconWidth, -1);
        int emptyViewIconHeight = (int) typedArray.getDimension(R.styleable.UzRefreshRecyclerView_rvEmptyViewIconHeight, -1);
        String emptyViewTipsText = typedArray.getString(R.styleable.UzRefreshRecyclerView_rvEmptyDataTipsText);
        int emptyViewIconSrc = typedArray.getResourceId(R.styleable.UzRefreshRecyclerView_rvEmptyDataIconSrc, 0);
        // All values are read into locals before recycle, because the TypedArray must not be used
        // after it is returned.
        typedArray.recycle();

        // Only rvType 1 changes the layout manager, to a vertical grid of spanCount columns (2 by
        // default). Any other value keeps the layout manager the list already has.
        switch (type) {
            case 1:
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false));
                break;
        }

        // 只处理水平方向的分割线
        if (-1 != heightHor) {
            setDividerHeight(heightHor);
        }
        if (null != dividerHor) {
            setDivider(dividerHor);
        }

        if (headerDividersEnabled) {
            recyclerView.setHeaderDividersEnabled(true);
        }
        if (footerDividersEnabled) {
            recyclerView.setFooterDividersEnabled(true);
        }

        if (!TextUtils.isEmpty(emptyViewTipsText)) {
            setEmptyText(emptyViewTipsText);
        }
        if (emptyViewTop) {
            setEmptyViewAlignTop(true, emptyViewMarginTop);
        }
        // The icon size changes only when both dimensions are positive, so a width given without a
        // height is ignored.
        if (emptyViewIconWidth > 0 && emptyViewIconHeight > 0) {
            ViewGroup.MarginLayoutParams iconLp = (ViewGroup.MarginLayoutParams) binding.emptyIcon.getLayoutParams();
            iconLp.width = emptyViewIconWidth;
            iconLp.height = emptyViewIconHeight;
            binding.emptyIcon.setLayoutParams(iconLp);
        }
        // A resource id of 0 means no icon attribute was given, so the layout's own image stays.
        if (0 != emptyViewIconSrc) {
            binding.emptyIcon.setImageResource(emptyViewIconSrc);
        }

        // This runs even without attributes, so a plain instance gets zero top and bottom padding
        // with clipToPadding off.
        setPaddingTopBottom(paddingTop, paddingBottom);
    }

    /**
     * The adapter goes to the wrapper, which sets it on the same inner list.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Top alignment moves the empty content to the top center and sets the margin only when it is
     * above 0, so the -1 default keeps the existing margin. The cast requires binding.emptyView's
     * layout params to be MarginLayoutParams.
     */
    public void setEmptyViewAlignTop(boolean top, int margin) {
        if (top) {
            binding.emptyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            if (margin > 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.emptyView.getLayoutParams();
                layoutParams.topMargin = margin;
                binding.emptyView.setLayoutParams(layoutParams);
            }
        } else {
            binding.emptyView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Shows or hides the spinner directly, without calling the refresh listener, unlike
     * autoRefresh.
     */
    public void setRefreshing(boolean refreshing) {
        binding.recyclerView.setRefreshing(refreshing);
    }

    public void setDivider(Drawable divider) {
        recyclerView.setDividerHorizontal(divider);
    }

    public void setDividerHeight(int height) {
        recyclerView.setDividerHorizontalHeight(height);
    }

    /**
     * 自动执行下拉刷新
     */
    public void autoRefresh() {
        binding.recyclerView.autoRefresh();
    }

    /**
     * 设置是否可以下拉刷新
     */
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        binding.recyclerView.setPullRefreshEnabled(pullRefreshEnabled);
    }

    /**
     * 是否可以上拉加载更多
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        binding.recyclerView.setLoadMoreEnabled(loadMoreEnabled);
        // The wrapper returns early when the flag is unchanged, so this extra call makes disabling
        // always show the all-loaded footer, even when load more was already off.
        if (!loadMoreEnabled) {
            stopLoadMore();
        }
    }

    /**
     * 见 {@link SMFamiliarRefreshRecyclerView#setIdleCallBack(boolean)}
     */
    public void setIdleCallBack(boolean idleCallBack) {
        binding.recyclerView.setIdleCallBack(idleCallBack);
    }

    /**
     * 下拉刷新完成
     */
    public void refreshComplete() {
        binding.recyclerView.refreshComplete();
    }

    /**
     * 开始加载更多
     */
    public void startLoadMore() {
        binding.recyclerView.startLoadMore();
    }

    /**
     * 加载更多完成 上拉显示完成
     */
    public void stopLoadMore() {
        binding.recyclerView.stopLoadMore();
    }

    /**
     * Same as stopLoadMore: puts the footer into its all-loaded state.
     */
    public void loadMoreComplete() {
        stopLoadMore();
    }

    /**
     * 下拉刷新回调
     */
    public void setOnPullRefreshListener(PullRefreshCallback callback) {
        // A null callback is ignored, leaving any earlier listener in place. The method reference
        // wraps the callback in the wrapper's own listener type, and the three setters below work
        // the same way.
        if (callback != null) {
            binding.recyclerView.setOnPullRefreshListener(callback::onPullRefresh);
        }
    }

    /**
     * 上拉加载更多回调
     */
    public void setOnLoadMoreListener(LoadMoreCallback callback) {
        if (callback != null) {
            binding.recyclerView.setOnLoadMoreListener(callback::onLoadMore);
        }
    }

    /**
     * item点击事件
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        if (listener != null) {
            binding.recyclerView.setOnItemClickListener(listener::onItemClick);
        }
    }

    /**
     * item长按事件
     */
    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        if (listener != null) {
            binding.recyclerView.setOnItemLongClickListener(listener::onItemLongClick);
        }
    }

    /**
     * 列表滚动上下滑动监听事件
     */
    public void setOnScrollUpOrDownListener(final ScrollUpOrDownListener scrollUpOrDownListener) {
        // At most one up/down listener is attached: the one made here earlier is removed first,
        // and passing null only removes it.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (scrollUpOrDownListener != null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // isScrollUp is true when dy > 0, so dy = 12 gives true while dy = 0 or -12
                    // gives false. The qualified name passes the outer field because the parameter
                    // shadows it.
                    scrollUpOrDownListener.onScrollUpOrDown(SMRefreshRecyclerView.this.recyclerView, (dy > 0));
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Listeners added here are not kept in scrollListener, so setOnScrollUpOrDownListener never
     * removes them.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }

    public int getFirstVisiblePosition() {
        return recyclerView.getFirstVisiblePosition();
    }

    public int getLastVisiblePosition() {
        return recyclerView.getLastVisiblePosition();
    }

    public void addFooterView(View v) {
        addFooterView2(v, false);
    }

    public void addFooterView2(View v, boolean beSelectable) {
        recyclerView.addFooterView2(v, beSelectable);
    }

    public boolean removeFooterView(View v) {
        return recyclerView.removeFooterView(v);
    }

    public void addHeaderView(View v) {
        addHeaderView2(v, false);
    }

    public void addHeaderView2(View v, boolean beSelectable) {
        recyclerView.addHeaderView2(v, beSelectable);

        // Once a header is added, the empty view's height is fixed at 300 dp, for example 600 px
        // at density 2.0. The layout params object is changed in place, without setLayoutParams.
        View emptyView = recyclerView.getEmptyView();
        if (null != emptyView) {
            emptyView.getLayoutParams().height = dip2px(300);
        }
    }

    public boolean removeHeaderView(View v) {
        return recyclerView.removeHeaderView(v);
    }

    public void setEmptyView(View emptyView) {
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * With clipToPadding off, rows scroll through the padding area instead of being cut at its
     * edge. Left and right padding keep their current values.
     */
    public void setPaddingTopBottom(int top, int bottom) {
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), top, recyclerView.getPaddingRight(), bottom);
    }

    public void setRecyclerViewPadding(int left, int top, int right, int bottom) {
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(left, top, right, bottom);
    }

    public void setEmptyText(String emptyText) {
        binding.emptyText.setText(emptyText);
    }

    /**
     * The icon's layout params are replaced by new LinearLayout params, which drops any earlier
     * size or margin and expects the icon's parent to be a LinearLayout.
     */
    public void setEmptyIcon(int emptyViewIconSrc, int width, int height, int marginTop) {
        binding.emptyIcon.setImageResource(emptyViewIconSrc);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(0, marginTop, 0, 0);
        binding.emptyIcon.setLayoutParams(layoutParams);
    }

    public void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Converts dp to px, adding 0.5 before the int cast so positive values round half up. For 300
     * dp at density 1.5, 450 + 0.5 = 450.5 truncates to 450; at density 2.75, 825 + 0.5 truncates
     * to 825.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    /**
     * 下拉刷新回调
     */
    public interface PullRefreshCallback {
        void onPullRefresh();
    }

    /**
     * 上拉加载回调
     */
    public interface LoadMoreCallback {
        void onLoadMore();
    }

    /**
     * These empty sub-interfaces only give the callback types another name, and each can be passed
     * wherever its parent type is expected.
     */
    public interface OnPullRefreshListener extends PullRefreshCallback {
    }

    public interface OnLoadMoreListener extends LoadMoreCallback {
    }

    public interface OnItemClickListener extends ItemClickListener {
    }

    /**
     * item点击事件回调
     */
    public interface ItemClickListener {
        void onItemClick(RecyclerView parent, View itemView, int position);
    }

    /**
     * item长按事件回调
     */
    public interface ItemLongClickListener {
        /**
         * Its boolean result is passed back through the adapted long-click listener that
         * setOnItemLongClickListener hands to the wrapper.
         */
        boolean onItemLongClick(RecyclerView parent, View itemView, int position);
    }

    /**
     * 列表滚动上下滑动监听事件
     */
    public interface ScrollUpOrDownListener {
        void onScrollUpOrDown(RecyclerView recyclerView, boolean isScrollUp);
    }
}

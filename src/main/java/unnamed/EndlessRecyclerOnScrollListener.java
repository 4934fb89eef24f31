/*
 * Tells subclasses when a user-started scroll reaches the first or the last adapter item. The
 * constructor picks the layout manager type once. onScrollStateChanged records whether a drag has
 * begun, and onScrolled stores the current edge in loadState. The idle flag, set through
 * setIdleCallBack and read through isIdle, picks the timing. When it is false, callbacks fire on
 * every scroll event at an edge, and the scroll is stopped before reporting the end. When it is
 * true, one callback fires when scrolling comes to rest, based on the last stored loadState.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 无限滚动监听器
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * 1 linear, 2 grid, 3 staggered; only the manager field matching this value is set.
     */
    private int layoutType = 1;
    private boolean scrolling = false;//判断是否在滚动
    private int loadState = 0;//0-->中间态,1-->到达开始状态,2-->到达结束状态
    private boolean idle = true;//是否空闲
    private LinearLayoutManager linearManager;//线性布局管理器
    private GridLayoutManager gridManager;//网格布局管理器
    private StaggeredGridLayoutManager staggeredManager;//交错网格布局管理器
    private int[] lastPositions;//最后可见Item位置数组
    private int[] firstPositions;//第一个可见Item位置数组

    /**
     * 构造方法
     * 初始化布局管理器
     */
    public EndlessRecyclerOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        //如果布局管理器为线性布局
        if (layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
            layoutType = 1;
            linearManager = (LinearLayoutManager) layoutManager;
        }
        //如果布局管理器为网格布局
        else if (layoutManager instanceof GridLayoutManager) {
            layoutType = 2;
            gridManager = (GridLayoutManager) layoutManager;
        }
        //如果布局管理器为交错网格布局
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            layoutType = 3;
            staggeredManager = (StaggeredGridLayoutManager) layoutManager;
            // Both arrays are sized to the span count and refilled on every check.
            lastPositions = new int[staggeredManager.getSpanCount()];
            firstPositions = new int[staggeredManager.getSpanCount()];
        }
    }

    /**
     * 已经滚动
     */
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Scroll events before a drag starts are ignored, because scrolling turns true only on
        // SCROLL_STATE_DRAGGING.
        if (!scrolling) return;
        //判断状态
        if (isAtStart()) {//到达开始状态
            loadState = 1;
            if (!isIdle()) onReachStart();
        } else if (isAtEnd(recyclerView)) {//到达结束状态
            loadState = 2;
            if (!isIdle()) {
                // Halts the ongoing fling before reporting the end.
                recyclerView.stopScroll();
                onReachEnd();
            }
        } else loadState = 0;//中间态
    }

    /**
     * 滚动状态改变
     */
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE://静止，没有滚动
                // Only the loadState left by the last onScrolled counts here; a scroll that stops
                // mid-list (state 0) fires nothing.
                scrolling = false;
                //可以响应到达底部事件
                if (isIdle())
                    if (loadState == 1) {//到达开始状态
                        onReachStart();
                    } else if (loadState == 2) {//到达结束状态
                        onReachEnd();
                    }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING://正在被外部拖拽,一般为用户正在用手指滚动
                scrolling = true;
                break;
            // SETTLING leaves scrolling unchanged, so a fling that follows a drag stays tracked
            // until the scroll is idle.
            case RecyclerView.SCROLL_STATE_SETTLING://自动滚动
                break;
        }
    }

    /**
     * 判断是否到开始
     *
     * @return 开始时返回true，否则返回false
     */
    private boolean isAtStart() {
        boolean atStart = false;

        switch (layoutType) {
            case 1://线性
                atStart = linearManager.findFirstVisibleItemPosition() == 0;
                break;
            case 2://网格
                atStart = gridManager.findFirstVisibleItemPosition() == 0;
                break;
            case 3://交错网格
                staggeredManager.findFirstVisibleItemPositions(firstPositions);//记录第一个出现的位置
                // Only the first span is checked for position 0.
                atStart = firstPositions[0] == 0;//如果起始位置
                break;
        }

        return atStart;
    }

    /**
     * 判断是否到结尾
     *
     * @param recyclerView 参考控件
     * @return 到达底部时返回true，否则返回false
     */
    private boolean isAtEnd(RecyclerView recyclerView) {
        boolean atEnd = false;

        switch (layoutType) {
            case 1://线性
                // With 20 items, a last visible position of 19 counts as the end. The RecyclerView
                // must have an adapter set here.
                atEnd = linearManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1;
                break;
            case 2://网格
                atEnd = gridManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1;
                break;
            case 3://交错网格
                staggeredManager.findLastVisibleItemPositions(lastPositions);
                if (lastPositions.length > 0) {
                    //得到最后一项的索引
                    int lastItemIndex = recyclerView.getAdapter().getItemCount() - 1;
                    // Any span showing the last index counts as the end.
                    for (int lastPosition : lastPositions) {
                        if (lastPosition == lastItemIndex) {
                            atEnd = true;
                            break;
                        }
                    }
                }
                break;
        }

        return atEnd;
    }

    /**
     * 设置空闲回调
     *
     * @param idle 是否空闲
     */
    public void setIdleCallBack(boolean idle) {
        // false: report edges while scrolling; true: report them once the scroll stops.
        this.idle = idle;
    }

    /**
     * 是否空闲
     *
     * @return 如果空闲返回true，否则返回false
     */
    protected boolean isIdle() {
        // Protected so a subclass can override the timing rule that onScrolled and
        // onScrollStateChanged read.
        return idle;
    }

    /**
     * 滚动到开始
     */
    public abstract void onReachStart();

    /**
     * 滚动到结尾
     */
    public abstract void onReachEnd();
}

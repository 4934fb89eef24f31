/*
 * Adjusts the AppBarLayout behavior so that a fling stops at the bar's bounds. After the default
 * handling in both the pre-scroll and post-scroll callbacks, it checks the offset: if the bar is
 * fully expanded and the fling keeps moving down, or fully collapsed and the fling keeps moving
 * up, the non-touch nested scroll on the target is stopped. For example, with a scroll range of
 * 300, an offset of -300 and dy 20, the fling is stopped.
 */
package com.ralrevia.evcs.base.custom;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.view.ViewCompat;

/**
 * AppBarLayout 问题修复
 * 惯性滚动到达边界时停止嵌套滚动。
 */
public class FixAppBarLayoutBehavior  extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Checks the distance the target left unconsumed after scrolling.
        this.fixFlingAtBounds(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(parent, abl, target, dx, dy, consumed, type);
        // Checks the full dy before the target has consumed any of it.
        this.fixFlingAtBounds(dy, abl, target, type);
    }

    /**
     * @param dy         垂直滚动距离
     * @param abl
     * @param target
     * @param scrollType 滚动类型，1 为惯性滚动
     */
    private void fixFlingAtBounds(int dy, AppBarLayout abl, View target, int scrollType) {
        // Only fling (non-touch) scrolls are checked; touch drags pass through unchanged.
        if (scrollType == ViewCompat.TYPE_NON_TOUCH) {
            // The offset runs from 0 when fully expanded down to minus getTotalScrollRange() when
            // fully collapsed.
            int currentOffset = this.getTopAndBottomOffset();
            // dy<0代表向下滚动，大于0代表向上滚动。
            // 惯性向下滚动且已展开到顶部，或惯性向上滚动且已完全折叠时，中断滚动。
            if (dy < 0 && currentOffset == 0 || dy > 0 && currentOffset == -abl.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}

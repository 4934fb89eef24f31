/*
 * Extends the timehop sticky-header adapter with two hooks keyed by header id: recording a shown
 * header, and asking whether it changed.
 */
package com.ralrevia.evcs.base.view.stickyheader.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * timehop 吸顶头适配器，另记录已显示的头部内容，判断其是否变化
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder>
        extends com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<VH> {

    void putShowedValue(long headerId);

    boolean isItemChange(long headerId);
}

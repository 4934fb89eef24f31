/* Stand-in for FamiliarRecyclerView (not served): a RecyclerView (vertical list by default) that wraps its adapter with header and footer views, shows an empty view while the adapter has no items, draws horizontal dividers and reports item clicks. */
package cn.iwgang.familiarrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FamiliarRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(FamiliarRecyclerView familiarRecyclerView, View view, int position);
    }

    private static final int FIXED_VIEW_TYPE_BASE = Integer.MIN_VALUE / 2;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private final Set<View> selectableViews = new HashSet<>();
    private final Map<View, Integer> fixedViewTypes = new HashMap<>();
    private int nextFixedViewType = FIXED_VIEW_TYPE_BASE;
    private WrapperAdapter wrapperAdapter;
    private View emptyView;
    private Drawable dividerHorizontal;
    private int dividerHorizontalHeight = -1;
    private boolean headerDividersEnabled;
    private boolean footerDividersEnabled;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Unlike the library's view, this constructor reads none of the view's own custom XML
     * attributes, so dividers, an empty view or a layout manager given in a layout file have no
     * effect here.
     */
    public FamiliarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        addItemDecoration(new DividerDecoration());
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup original = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFixedPosition(position)) {
                        return grid.getSpanCount();
                    }
                    return original.getSpanSize(position - headerViews.size());
                }
            });
        }
        super.setLayoutManager(layout);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapperAdapter != null) {
            wrapperAdapter.release();
        }
        wrapperAdapter = adapter == null ? null : new WrapperAdapter(adapter);
        super.setAdapter(wrapperAdapter);
        updateEmptyView();
    }

    public void addHeaderView2(View view, boolean beSelectable) {
        addFixedView(headerViews, headerViews.size(), view, beSelectable);
    }

    public boolean removeHeaderView(View view) {
        return removeFixedView(headerViews, 0, view);
    }

    public void addFooterView(View view) {
        addFooterView2(view, false);
    }

    public void addFooterView2(View view, boolean beSelectable) {
        addFixedView(footerViews, headerViews.size() + dataCount() + footerViews.size(), view, beSelectable);
    }

    public boolean removeFooterView(View view) {
        return removeFixedView(footerViews, headerViews.size() + dataCount(), view);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setDividerHorizontal(Drawable divider) {
        dividerHorizontal = divider;
        invalidateItemDecorations();
    }

    public void setDividerHorizontalHeight(int height) {
        dividerHorizontalHeight = height;
        invalidateItemDecorations();
    }

    public void setHeaderDividersEnabled(boolean enabled) {
        headerDividersEnabled = enabled;
        invalidateItemDecorations();
    }

    public void setFooterDividersEnabled(boolean enabled) {
        footerDividersEnabled = enabled;
        invalidateItemDecorations();
    }

    public int getFirstVisiblePosition() {
        LayoutManager layout = getLayoutManager();
        return layout instanceof LinearLayoutManager ? ((LinearLayoutManager) layout).findFirstVisibleItemPosition() : NO_POSITION;
    }

    public int getLastVisiblePosition() {
        LayoutManager layout = getLayoutManager();
        return layout instanceof LinearLayoutManager ? ((LinearLayoutManager) layout).findLastVisibleItemPosition() : NO_POSITION;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        notifyWrapperChanged();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        notifyWrapperChanged();
    }

    private void addFixedView(List<View> views, int position, View view, boolean beSelectable) {
        if (view == null || views.contains(view)) {
            return;
        }
        views.add(view);
        fixedViewTypes.put(view, nextFixedViewType++);
        if (beSelectable) {
            selectableViews.add(view);
        }
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyItemInserted(position);
        }
    }

    private boolean removeFixedView(List<View> views, int firstPosition, View view) {
        int index = views.indexOf(view);
        if (index < 0) {
            return false;
        }
        views.remove(index);
        fixedViewTypes.remove(view);
        selectableViews.remove(view);
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyItemRemoved(firstPosition + index);
        }
        return true;
    }

    private int dataCount() {
        return wrapperAdapter == null ? 0 : wrapperAdapter.inner.getItemCount();
    }

    private boolean isFixedPosition(int position) {
        return position < headerViews.size() || position >= headerViews.size() + dataCount();
    }

    private View fixedViewAt(int position) {
        if (position < headerViews.size()) {
            return headerViews.get(position);
        }
        return footerViews.get(position - headerViews.size() - dataCount());
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(wrapperAdapter != null && dataCount() == 0 ? VISIBLE : GONE);
        }
    }

    private void notifyWrapperChanged() {
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    private static final class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private final class WrapperAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                updateEmptyView();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        WrapperAdapter(Adapter inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (isFixedPosition(position)) {
                return fixedViewTypes.get(fixedViewAt(position));
            }
            return inner.getItemViewType(position - headerViews.size());
        }

        @Override
        public long getItemId(int position) {
            if (isFixedPosition(position)) {
                return NO_ID;
            }
            return inner.getItemId(position - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            for (Map.Entry<View, Integer> entry : fixedViewTypes.entrySet()) {
                if (entry.getValue() == viewType) {
                    View view = entry.getKey();
                    ViewParent oldParent = view.getParent();
                    if (oldParent instanceof ViewGroup) {
                        ((ViewGroup) oldParent).removeView(view);
                    }
                    return new FixedViewHolder(view);
                }
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                holder.setIsRecyclable(false);
                if (selectableViews.contains(holder.itemView)) {
                    listenForClicks(holder);
                }
                return;
            }
            inner.onBindViewHolder(holder, position - headerViews.size());
            listenForClicks(holder);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof FixedViewHolder) {
                onBindViewHolder(holder, position);
                return;
            }
            inner.onBindViewHolder(holder, position - headerViews.size(), payloads);
            listenForClicks(holder);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }

        private void listenForClicks(final ViewHolder holder) {
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position != NO_POSITION && onItemClickListener != null) {
                            onItemClickListener.onItemClick(FamiliarRecyclerView.this, v, position - headerViews.size());
                        }
                    }
                });
            }
            if (onItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getAdapterPosition();
                        return position != NO_POSITION && onItemLongClickListener != null
                                && onItemLongClickListener.onItemLongClick(FamiliarRecyclerView.this, v, position - headerViews.size());
                    }
                });
            }
        }
    }

    private final class DividerDecoration extends ItemDecoration {

        private int height() {
            if (dividerHorizontalHeight >= 0) {
                return dividerHorizontalHeight;
            }
            return dividerHorizontal != null ? Math.max(0, dividerHorizontal.getIntrinsicHeight()) : 0;
        }

        private boolean hasDividerBelow(int position) {
            if (wrapperAdapter == null || position == NO_POSITION || position >= wrapperAdapter.getItemCount() - 1) {
                return false;
            }
            int headers = headerViews.size();
            int lastData = headers + dataCount() - 1;
            if (position < headers) {
                return headerDividersEnabled;
            }
            if (position >= lastData) {
                return footerDividersEnabled;
            }
            return true;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, hasDividerBelow(parent.getChildAdapterPosition(view)) ? height() : 0);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
            if (dividerHorizontal == null) {
                return;
            }
            int height = height();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (hasDividerBelow(parent.getChildAdapterPosition(child))) {
                    int top = child.getBottom() + ((LayoutParams) child.getLayoutParams()).bottomMargin;
                    dividerHorizontal.setBounds(child.getLeft(), top, child.getRight(), top + height);
                    dividerHorizontal.draw(canvas);
                }
            }
        }
    }
}

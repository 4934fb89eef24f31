/*
 * Extends the support BottomSheetBehavior so it starts hideable, fans one platform callback out to
 * many listeners, and can refuse dragging. Both constructors run init, which installs a single
 * delegating callback. addBottomSheetCallback only appends to the list that callback walks.
 * setDraggable sets a flag that is checked by the touch-intercept, touch and nested-scroll entry
 * points. from() fetches the instance attached to a CoordinatorLayout child.
 */
package com.ralrevia.evcs.base.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * BottomSheetBehavior that can be hidden, can stop dragging, takes several callbacks and keeps a
 * minimum floating height (the peek height).
 */
public class WABottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Listeners are called in the order they were added. One added twice is called twice per
     * event.
     */
    private final List<BottomSheetCallback> callbacks = new ArrayList<>();
    private boolean draggable = true;

    public WABottomSheetBehavior() {
        init();
    }

    public WABottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHideable(true);
        // This is the behavior's only platform callback. Calling setBottomSheetCallback again from
        // outside replaces it and silences every listener in the list.
        setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Dispatch walks a copy, so a listener that registers another during dispatch
                // causes no ConcurrentModificationException. The newcomer is first called on the
                // next event.
                for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                    callback.onStateChanged(bottomSheet, newState);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                    callback.onSlide(bottomSheet, slideOffset);
                }
            }
        });
    }

    public interface BottomSheetCallback {
        void onStateChanged(View bottomSheet, int newState);

        void onSlide(View bottomSheet, float slideOffset);
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.add(callback);
    }

    public void setMinimumFloatingHeight(int height) {
        setPeekHeight(height);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // When dragging is off, the check short-circuits before super. The sheet never intercepts,
        // and touches reach the child views.
        return draggable && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return draggable && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Returning false makes the sheet ignore nested scrolls, so a list inside it scrolls
        // without moving the sheet.
        return draggable && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> WABottomSheetBehavior<V> from(V view) {
        // Throws IllegalArgumentException if the parent is not a CoordinatorLayout. It also throws
        // when the attached behavior is a plain BottomSheetBehavior or is missing.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof WABottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with WABottomSheetBehavior");
        }
        return (WABottomSheetBehavior<V>) behavior;
    }
}

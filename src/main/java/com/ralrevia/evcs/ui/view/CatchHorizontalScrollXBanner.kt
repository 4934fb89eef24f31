package com.ralrevia.evcs.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.stx.xhb.xbanner.XBanner

/**
 * Banner that claims every touch stream for itself, so a scrolling parent never takes over its
 * horizontal swipes.
 */
class CatchHorizontalScrollXBanner : XBanner {
    constructor(context: Context,attributes: AttributeSet) : super(context,attributes)

    /**
     * The request is repeated on each event because the parent clears the flag when a new gesture
     * starts.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Keep the parent from stealing horizontal swipes from the banner
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}

/*
 * Keeps a row of TextView tabs inside a horizontal scroll view in step with a ViewPager.
 * setViewPager registers a page-change listener and builds the tabs from the adapter. Page swipes
 * and tab clicks both end in currentTab and updateTabSelection, which restyles every tab and
 * invalidates, so onDraw moves the underline to the current tab. notifyDataSetChanged has to be
 * called again whenever the adapter's pages change.
 */
package com.ralrevia.evcs.ui.view.slidingtab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrevia.evcs.R

/**
 * 与 ViewPager 联动的标签栏：标题取自 PagerAdapter.getPageTitle，选中项变色、放大并画下划线
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        HorizontalScrollView(context, attrs, defStyleAttr) {

    private val tabsContainer = LinearLayout(context)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewPager: ViewPager? = null
    /**
     * Index of the selected tab, which onDraw also reads to place the underline.
     */
    private var currentTab = 0
    private val textSize = resources.getDimension(R.dimen.sp_14)
    /**
     * Starts equal to textSize, so selected tabs only grow after setTextSelectSize is called.
     */
    private var textSelectSize = textSize
    private val selectColor = ContextCompat.getColor(context, R.color.colorPrimary)
    private val unselectColor = ContextCompat.getColor(context, R.color.color_666666)
    private val indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
    private val indicatorWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics)

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            currentTab = position
            updateTabSelection()
        }
    }

    init {
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        // Without this, a ViewGroup skips onDraw, and the underline would never be drawn.
        setWillNotDraw(false)
        indicatorPaint.color = selectColor
        addView(tabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(vp: ViewPager) {
        // Detaching from the previous pager keeps it from still driving the tabs after a swap.
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        viewPager = vp
        vp.addOnPageChangeListener(pageChangeListener)
        // The current item is read before the rebuild, so the right tab is styled straight away.
        currentTab = vp.currentItem
        notifyDataSetChanged()
    }

    /** 重新从 adapter 读取标题 */
    fun notifyDataSetChanged() {
        tabsContainer.removeAllViews()
        // The old tabs are removed first, so with no pager or no adapter the row is left empty.
        val adapter = viewPager?.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            // The click only changes the pager item; the resulting onPageSelected then updates the
            // selection.
            tab.setOnClickListener { viewPager?.currentItem = i }
            // Zero width with weight 1 splits the width evenly, so three tabs each get a third.
            tabsContainer.addView(tab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        updateTabSelection()
    }

    /** 选中标签的字号，单位 px */
    fun setTextSelectSize(size: Float) {
        textSelectSize = size
        updateTabSelection()
    }

    private fun updateTabSelection() {
        for (i in 0 until tabsContainer.childCount) {
            val tab = tabsContainer.getChildAt(i) as TextView
            val selected = i == currentTab
            tab.setTextColor(if (selected) selectColor else unselectColor)
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (selected) textSelectSize else textSize)
            tab.isSelected = selected
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // getChildAt returns null when currentTab is out of range, for example with no tabs, and
        // then nothing is drawn.
        val tab = tabsContainer.getChildAt(currentTab) ?: return
        // The underline is centred under the tab: a tab spanning 0 to 200 px has its centre at
        // 100, and at density 2 the 20 dp width of 40 px covers 80 to 120.
        val center = (tab.left + tab.right) / 2f
        canvas.drawRect(center - indicatorWidth / 2, height - indicatorHeight, center + indicatorWidth / 2, height.toFloat(), indicatorPaint)
    }
}

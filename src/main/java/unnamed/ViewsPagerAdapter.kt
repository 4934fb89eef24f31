/*
 * Shows a fixed, ready-built list of page views in a ViewPager, with pages added only at the end;
 * each page object is the View itself, so attach, detach and the identity check all work on that
 * one instance.
 */
package unnamed

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * 以 View 为页面的 PagerAdapter，可在末尾追加页面
 */
class ViewsPagerAdapter(views: List<View>) : PagerAdapter() {

    private val views = views.toMutableList()

    fun addView(view: View) {
        views.add(view)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int {
        val index = views.indexOf(obj)
        // Known pages report their current index rather than POSITION_UNCHANGED, so
        // notifyDataSetChanged after addView keeps existing pages in place; an unknown view is
        // dropped.
        return if (index == -1) POSITION_NONE else index
    }
}

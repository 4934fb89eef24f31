/*
 * Inflates fragment_order_insettlement and wires its back-home text to open MainActivity.
 * initViews finds that text through getCachedView, which only works once the layout from
 * getFragmentView is in place. The view cache is cleared in onDestroyView, so views from a
 * destroyed layout are not reused.
 */
package com.ralrevia.evcs.ui.fragment.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.ui.activity.MainActivity
import java.util.HashMap

class OrderInsettlementFragment: EvcsBaseFragment() {

    override fun getFragmentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_order_insettlement,container,false)
    }

    override fun initViews() {
        getCachedView(R.id.tv_back_home).apply {
            (this as TextView).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    MainActivity.start(requireContext());
                }
            })
        }
    }

    override fun isPrimaryFragment(): Boolean {
        return true
    }

    private var viewCache: HashMap<Int, View>? = null

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Returns the cached view for id, or finds it in the current root view and caches it. Returns
     * null when no view exists yet or the id is absent, and absent ids are not cached.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!!.get(id)
        if (view == null) {
            view = getView()?.findViewById<View>(id)
            if (view == null) return null
            else viewCache!!.put(id, view)
        }
        return view
    }
}

/*
 * Base for store-info screens: holds the store id and share payload, opens the share dialog from
 * that payload, and caches views looked up by id. Set shareInfo before calling openShareDialog, or
 * every share field is passed as null. Cached views are dropped in onDestroyView, so a new layout
 * is searched afresh.
 */
package com.ralrevia.evcs.ui.fragment

import android.view.View
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.http.response.StoreInfoShareResponse
import java.util.HashMap
import unnamed.PermissionDialogs

abstract class StoreInfoBaseFragment : EvcsBaseFragment() {
    companion object {
        const val TYPE_FOOD = 0
        const val TYPE_SHOP = 1
        const val TYPE_CAR_WASH = 2
    }

    var storeId: Long = 0

    var shareInfo: StoreInfoShareResponse? = null

    fun openShareDialog(){
        PermissionDialogs.share(requireActivity(),shareInfo?.jumpUrl,shareInfo?.subtitle,shareInfo?.content,shareInfo?.imgUrl)
    }

    abstract fun shareStoreInfo()

    private var viewCache: HashMap<Int, View>? = null

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!!.get(id)
        if (view == null) {
            view = getView()?.findViewById<View>(id)
            // A missing id is not cached, so each later call searches the layout again.
            if (view == null) return null
            else viewCache!!.put(id, view)
        }
        return view
    }

}

/*
 * Lists search results by name and address and reports the tapped row's index to one listener.
 * setData replaces the list and clearData empties it, and both redraw everything.
 */
package com.ralrevia.evcs.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.responseitem.SearchSiteList
import kotlinx.android.synthetic.main.item_search_site.view.*

class SearchSiteListAdapter(private val context: Context) :
    RecyclerView.Adapter<SearchSiteListAdapter.SearchSiteViewHolder>() {
    private var mListener: ((Int) -> Unit)? = null
    private val sites = mutableListOf<SearchSiteList>()

    override fun onBindViewHolder(holder: SearchSiteViewHolder, position: Int) {
        holder.itemView.run {
            tv_search_site_name.text = sites[position].name
            tv_search_site_address.text = sites[position].address
            // The listener sits on the ll_search_site_item layout, not on the row root, and
            // receives the position the row was bound with.
            ll_search_site_item.setOnClickListener { mListener?.invoke(position) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SearchSiteViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_site, parent, false))

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        mListener = listener
    }

    fun setData(list: List<SearchSiteList>) {
        sites.clear()
        sites.addAll(list)
        notifyDataSetChanged()
    }

    fun clearData() {
        sites.clear()
        notifyDataSetChanged()
    }

    // Returns the adapter's own list, not a copy, so it changes with later setData or clearData
    // calls.
    fun getData(): List<SearchSiteList> = sites

    override fun getItemCount() = sites.size

    inner class SearchSiteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

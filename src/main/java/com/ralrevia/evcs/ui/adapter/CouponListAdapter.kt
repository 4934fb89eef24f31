/*
 * Binds coupon items to item_coupon rows. setItems, also reachable as setData, replaces the list
 * and addItems appends to it; both redraw the whole list. items is public, so a screen can compare
 * its size with a server total.
 */
package com.ralrevia.evcs.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.responseitem.CouponItem

/**
 * 优惠券列表适配器
 */
class CouponListAdapter(private val context: Context) : RecyclerView.Adapter<CouponListAdapter.CouponViewHolder>() {

    val items: ArrayList<CouponItem> = arrayListOf()

    fun setData(list: List<CouponItem>) = setItems(list)

    fun setItems(list: List<CouponItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addItems(list: List<CouponItem>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder =
            CouponViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) = holder.bind(items[position])

    class CouponViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Views are looked up once per holder, so a missing id in item_coupon fails when the
        // holder is created.
        val desc: TextView = view.findViewById<TextView>(R.id.tv_coupon_desc)!!
        val name: TextView = view.findViewById<TextView>(R.id.tv_coupon_name)!!
        val limit: TextView = view.findViewById<TextView>(R.id.tv_coupon_limit)!!
        val expire: TextView = view.findViewById<TextView>(R.id.tv_coupon_expire)!!

        fun bind(item: CouponItem) {
            desc.text = item.desc
            name.text = item.name
            limit.text = item.limitDesc
            // Only the expiry date gets a prefix; the other fields are shown as received.
            expire.text = "有效期至${item.expireDate}"
        }
    }
}

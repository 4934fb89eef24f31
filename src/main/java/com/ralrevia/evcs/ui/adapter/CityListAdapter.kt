/*
 * Generic adapter that shows each item as one TextView row, taking the text from the cityName
 * function given to the constructor. setData replaces the whole list. A registered listener
 * receives the row index on tap.
 */
package com.ralrevia.evcs.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R

/**
 * 城市列表（地图可切换的城市、开通产品的城市），点击一行回调其位置
 */
open class CityListAdapter<T>(private val context: Context, private val cityName: (T) -> String) : RecyclerView.Adapter<CityListAdapter.ViewHolder>() {

    val data = ArrayList<T>()

    private var onItemClickListener: ((Int) -> Unit)? = null

    fun setData(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as TextView).text = cityName(data[position])
        // adapterPosition is read at tap time, so the index follows data after later changes.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(holder.adapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

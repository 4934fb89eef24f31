package com.ralrevia.evcs.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.responseitem.City

/**
 * 地图可切换的城市列表，点击一行回调其位置
 */
class CityListAdapter(private val context: Context) : RecyclerView.Adapter<CityListAdapter.ViewHolder>() {

    val data = ArrayList<City>()

    private var onItemClickListener: ((Int) -> Unit)? = null

    fun setData(list: List<City>) {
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
        (holder.itemView as TextView).text = data[position].cityName
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(holder.adapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

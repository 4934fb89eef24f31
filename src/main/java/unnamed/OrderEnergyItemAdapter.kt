/*
 * RecyclerView adapter for energy transactions. setData copies the given list into the adapter's
 * own list and redraws everything. Each bind fills four text views of one row from the transaction
 * at that position. Rows change only through setData, because getItemCount follows the copied
 * list.
 */
package unnamed

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.EnergyDetailsResponse

/**
 * 订单获得的能量值明细
 */
class OrderEnergyItemAdapter(private val context: Context) : RecyclerView.Adapter<OrderEnergyItemAdapter.ViewHolder>() {

    /**
     * The adapter owns this copy, so later edits to the list passed to setData never reach the
     * displayed rows.
     */
    private val items = mutableListOf<EnergyDetailsResponse.Transaction>()

    fun setData(list: List<EnergyDetailsResponse.Transaction>) {
        // Clearing before adding keeps nothing from the previous list; an empty list leaves zero
        // rows.
        items.clear()
        items.addAll(list)
        // Redraws every row, because no per-item change information is kept.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_energy_detail, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Views are looked up on every bind, and the non-null assertion throws if the inflated
        // layout lacks one of these ids.
        holder.itemView.findViewById<TextView>(R.id.detail_title)!!.text = items[position].title
        holder.itemView.findViewById<TextView>(R.id.detail_des)!!.text = items[position].describe
        holder.itemView.findViewById<TextView>(R.id.energy_detail)!!.text = items[position].amount
        holder.itemView.findViewById<TextView>(R.id.detail_create_time)!!.text = items[position].createTime
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Lists finished charging orders, one row each with the order number, kWh and amount. setData
 * replaces and addData appends to one backing list, and every change redraws all rows through
 * notifyDataSetChanged. A row tap reports that order's id to whichever listener is set.
 */
package unnamed

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.ChargeListDataResponse

/**
 * 充电结束的订单列表
 */
class ChargeFinishListAdapter(private val context: Context) : RecyclerView.Adapter<ChargeFinishListAdapter.ViewHolder>() {

    private val items = mutableListOf<ChargeListDataResponse.Page>()
    private var listener: OnItemClickListener? = null

    fun setData(list: List<ChargeListDataResponse.Page>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<ChargeListDataResponse.Page>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getItems(): List<ChargeListDataResponse.Page> = items

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_charge_finish_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val page = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_order_num)!!.text = "订单号：${page.orderId}"
        // A null currentKwh shows as "0度" and a null currentAmount as "0.00元"; any other value
        // prints as given.
        holder.itemView.findViewById<TextView>(R.id.tv_kwh)!!.text = "${page.currentKwh ?: "0"}度"
        holder.itemView.findViewById<TextView>(R.id.tv_amount)!!.text = "${page.currentAmount ?: "0.00"}元"
        // The lambda reads listener only when tapped, so a listener set after binding still works,
        // and with none set a tap does nothing. The page and its orderId are fixed when the row is
        // bound.
        holder.itemView.setOnClickListener { listener?.onItemClick(page.orderId) }
    }

    override fun getItemCount(): Int = items.size

    interface OnItemClickListener {
        fun onItemClick(id: Long)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

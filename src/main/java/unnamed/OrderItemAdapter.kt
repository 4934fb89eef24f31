/*
 * Adapter that shows one name and one amount text per bill. Assigning data, directly or through
 * setData, swaps in the new list and redraws every row, and binding reads the bill at the row's
 * position.
 */
package unnamed

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.BillingRecordResultDataResponse

/**
 * 账单明细：每行一个名称和金额
 */
class OrderItemAdapter(private val context: Context) : RecyclerView.Adapter<OrderItemAdapter.ViewHolder>() {

    /**
     * Holds the list reference it is given rather than a copy; getItemCount and binding read from
     * it directly.
     */
    var data: List<BillingRecordResultDataResponse.Bill> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Kotlin already generates a JVM method setData for the data property, so this function is
     * renamed replaceData in bytecode to avoid a signature clash; Java callers call replaceData.
     */
    @JvmName("replaceData")
    fun setData(bill: List<BillingRecordResultDataResponse.Bill>) {
        data = bill
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_bill, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_bill_name)!!.text = data[position].name
        holder.itemView.findViewById<TextView>(R.id.tv_bill_value)!!.text = data[position].value
    }

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

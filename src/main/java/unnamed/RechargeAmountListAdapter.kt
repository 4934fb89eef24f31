/*
 * Shows a list of amount strings as checkbox rows and tracks one selected index. setData replaces
 * the list and clears the selection; a row tap, setCurrentPosition or cancel changes the index and
 * redraws every row. The checked state and text color are thus derived from curPosition on each
 * bind, and getAmount reads the selected string scaled by 100.
 */
package unnamed

import android.support.v4.content.ContextCompat
import android.content.Context
import android.support.v4.content.ContextCompat as ResourceUtils
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrevia.evcs.R

class RechargeAmountListAdapter(private val context: Context) : RecyclerView.Adapter<RechargeAmountListAdapter.RechargeAmountListViewHolder>() {

    private val amounts = arrayListOf<String>()

    private var listener: ((Int) -> Unit)? = null

    /**
     * -1 means nothing is selected; since each bind compares its position with this one value, at
     * most one row is checked.
     */
    private var curPosition = -1

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setData(amounts: List<String>) {
        this.amounts.clear()
        this.amounts.addAll(amounts)
        curPosition = -1
        notifyDataSetChanged()
    }

    // Selected amount in yuan, converted to fen; 0 when nothing is selected.
    fun getAmount(): Int {
        // For example "50" gives 5000; the string must parse as an integer or toInt throws.
        return if (curPosition >= 0) amounts[curPosition].toInt() * 100 else 0
    }

    fun cancel() {
        curPosition = -1
        notifyDataSetChanged()
    }

    /**
     * The position must lie within amounts for getAmount to succeed afterwards.
     */
    fun setCurrentPosition(position: Int) {
        curPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RechargeAmountListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recharge_amount, parent, false)
        return RechargeAmountListViewHolder(view)
    }


    override fun onBindViewHolder(holder: RechargeAmountListViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.cb_amount)!!.text = "${amounts[position]}元"
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.cb_amount)!!.isChecked = curPosition == position
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.cb_amount)!!.setTextColor(
                ContextCompat.getColor(holder.itemView.context, if (curPosition == position) R.color.white else R.color.color_666666)
        )
        // The handler keeps the position from this bind; re-binding all rows unchecks the
        // previously selected row before the listener is told.
        holder.itemView.setOnClickListener {
            curPosition = position
            notifyDataSetChanged()
            listener?.invoke(position)
        }
    }

    override fun getItemCount(): Int {
        return amounts.size
    }

    inner class RechargeAmountListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

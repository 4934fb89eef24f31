/*
 * Shows each price item's period and price text in an item_billing_rules row, using synthetic view
 * properties on the item view. The rows are held in a list the adapter owns.
 */
package unnamed

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.BillingRulesResponse
import kotlinx.android.synthetic.main.item_billing_rules.view.*

/**
 * 分时段电价列表
 */
class BillingRulesListAdapter(private val context: Context) :
    RecyclerView.Adapter<BillingRulesListAdapter.BillingRulesViewHolder>() {
    private val prices = mutableListOf<BillingRulesResponse.PriceItem>()

    // The row at this position supplies both text fields; the holder itself keeps no state.
    override fun onBindViewHolder(holder: BillingRulesViewHolder, position: Int) {
        holder.itemView.run {
            tv_rule_period.text = prices[position].period
            tv_rule_price.text = prices[position].price
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BillingRulesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_billing_rules, parent, false))

    fun setData(list: List<BillingRulesResponse.PriceItem>) {
        // The caller's list is copied, so changing it later does not change the rows shown.
        prices.clear()
        prices.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = prices.size

    inner class BillingRulesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

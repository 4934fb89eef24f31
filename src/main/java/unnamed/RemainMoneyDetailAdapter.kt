/*
 * Feeds a RecyclerView with wallet transaction rows grouped under sticky date headers. Callers
 * load rows with setData or addData, which also refresh the list. The header decoration asks
 * getHeaderId for each position's group and binds a header view for it. The header shows its month
 * and totals only at the first row of its date, and showType picks which totals may appear. Row
 * clicks go to the registered OnListItemClickListener with the row's position, transaction type
 * and order number.
 */
package unnamed

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.responseitem.WalletDetailItem
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import java.util.ArrayList
import java.util.Locale

class RemainMoneyDetailAdapter : SMStickyRecyclerHeaderAdapter<WalletDetailItem, RemainMoneyDetailAdapter.ViewHolder>() {
    /**
     * Kept so that setData can drop cached header views after the rows are replaced; while it is
     * null, no headers are invalidated.
     */
    var stickyHeaderDecoration: StickyRecyclerHeadersDecoration? = null

    private var mOnListItemListener: RemainMoneyDetailAdapter.OnListItemClickListener? = null

    /**
     * The adapter owns this list; every binding, header id and click reads from it.
     */
    private val walletDetailItems: MutableList<WalletDetailItem> = ArrayList()

    /**
     * Read only when a header is bound, so changing it affects headers bound after the change.
     */
    private var showType: Int? = null

    /**
     * Returns the backing list itself, not a copy.
     */
    override fun getAllDatas(): List<WalletDetailItem> {
        return walletDetailItems
    }

    override fun getDate(data: WalletDetailItem): String {
        return data.date
    }

    override fun getExpenseAmount(data: WalletDetailItem): String {
        return data.expenseAmount
    }

    override fun getRechargeAmount(data: WalletDetailItem): String {
        return data.rechargeAmount
    }

    /**
     * Replaces every row, then invalidates the headers so the decoration rebuilds them for the new
     * dates.
     */
    fun setData(details: List<WalletDetailItem>) {
        walletDetailItems.clear()
        walletDetailItems.addAll(details)

        notifyDataSetChanged()
        stickyHeaderDecoration?.invalidateHeaders()
    }

    fun setStickyHeaderrDecoration(stickyHeaderDecoration: StickyRecyclerHeadersDecoration) {
        this.stickyHeaderDecoration = stickyHeaderDecoration
    }

    fun setShowType(showType: Int?) {
        this.showType = showType
    }

    /**
     * Appends after the existing rows; the header decoration is not invalidated here.
     */
    fun addData(details: List<WalletDetailItem>) {
        walletDetailItems.addAll(details)
        notifyDataSetChanged()
    }

    /**
     * Like ArrayList.get, this throws for a position outside 0 until getItemCount().
     */
    fun getItemData(pos: Int): WalletDetailItem {
        return walletDetailItems.get(pos)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        // attachToRoot is false because the header decoration places the view, not the parent.
        val view = inflater.inflate(R.layout.item_remain_money_detail_header, parent, false)
        return DetailHeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast assumes the holder came from onCreateHeaderViewHolder.
        val itemView = (holder as DetailHeaderViewHolder).itemView!!
        // A position past the end of the list leaves the header view exactly as it was.
        if (walletDetailItems.size > position) {
            // Only the first row of a date shows its header. With dates [A, A, B], positions 0 and
            // 2 get a visible header, and position 1 has it set to GONE.
            if (getTimeTitleSelection(walletDetailItems.get(position).getDate()) == position) {
                itemView.findViewById<RelativeLayout>(R.id.rl_header_item)!!.setVisibility(View.VISIBLE)

                itemView.findViewById<TextView>(R.id.tv_remain_money_time)!!.setText(AppUtils.formatMonth(walletDetailItems.get(position).getDate()))

                // An empty amount hides its text view, so no text from an earlier bind shows.
                if (!TextUtils.isEmpty(walletDetailItems.get(position).getExpenseAmount())) {
                    itemView.findViewById<TextView>(R.id.tv_detail_consume)!!.setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.tv_detail_consume)!!.setText(String.format(itemView.getContext().getString(R.string.consume_number), walletDetailItems.get(position).getExpenseAmount()))
                } else {
                    itemView.findViewById<TextView>(R.id.tv_detail_consume)!!.setVisibility(View.GONE)
                }
                if (!TextUtils.isEmpty(walletDetailItems.get(position).getRechargeAmount())) {
                    itemView.findViewById<TextView>(R.id.tv_detail_charge)!!.setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.tv_detail_charge)!!.setText(String.format(itemView.getContext().getString(R.string.recharge_number), walletDetailItems.get(position).getRechargeAmount()))
                } else {
                    itemView.findViewById<TextView>(R.id.tv_detail_charge)!!.setVisibility(View.GONE)
                }
                // showType decides which totals may show: null both, 0 only recharge, 1 only
                // consumption, and any other value keeps what the empty checks set. A total with
                // an empty amount stays hidden.
                val hideCharge = TextUtils.isEmpty(walletDetailItems.get(position).getRechargeAmount())
                // The branches below override the visibility just set by the empty checks.
                val hideConsume = TextUtils.isEmpty(walletDetailItems.get(position).getExpenseAmount())
                if (showType == null) {
                    itemView.findViewById<TextView>(R.id.tv_detail_charge)!!.setVisibility(if (hideCharge) View.GONE else View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.tv_detail_consume)!!.setVisibility(if (hideConsume) View.GONE else View.VISIBLE)
                } else if ((showType != null) && (showType == 0)) {
                    itemView.findViewById<TextView>(R.id.tv_detail_charge)!!.setVisibility(if (hideCharge) View.GONE else View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.tv_detail_consume)!!.setVisibility(View.GONE)
                } else if ((showType != null) && (showType == 1)) {
                    itemView.findViewById<TextView>(R.id.tv_detail_charge)!!.setVisibility(View.GONE)
                    itemView.findViewById<TextView>(R.id.tv_detail_consume)!!.setVisibility(if (hideConsume) View.GONE else View.VISIBLE)
                }

            } else {
                itemView.findViewById<RelativeLayout>(R.id.rl_header_item)!!.setVisibility(View.GONE)
            }
        }
    }

    // First position whose item has the given date, or -1 if none
    private fun getTimeTitleSelection(date: String?): Int {
        var i = 0
        val size = walletDetailItems.size
        while (i < size) {
            // TextUtils.equals counts two null dates as equal, so a null date matches the first
            // row with a null date.
            if (TextUtils.equals(walletDetailItems.get(i).getDate(), date)) {
                return i
            }
            i++
        }
        return -1
    }

    // The header id is the item's date with the dashes removed
    override fun getHeaderId(position: Int): Long {
        // The dates must be digits once the dashes are removed. For example, "12-34" becomes 1234.
        val date: String?
        var id: Long = 0
        // Rows out of range or with an empty date all get id 0, so they share one header group.
        if (walletDetailItems.size > position) {
            date = walletDetailItems.get(position).getDate()
            if (!TextUtils.isEmpty(date)) {
                val dateId = date?.replace("-", "")
                id = dateId?.toLong()!!
            }
        }
        return id
    }

    /**
     * Always false, whatever the header id.
     */
    override fun isItemChange(headerId: Long): Boolean {
        return false
    }

    /**
     * Replaces any earlier listener; rows bound before the call still use this field, so they
     * reach the new listener too.
     */
    fun setItemClickListener(listener: RemainMoneyDetailAdapter.OnListItemClickListener) {
        mOnListItemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemainMoneyDetailAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every row uses the same layout; viewType is ignored.
        val view = inflater.inflate(R.layout.item_remain_money_detail, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return walletDetailItems.size
    }

    override fun onBindViewHolder(holder: RemainMoneyDetailAdapter.ViewHolder, position: Int) {
        // Views are looked up by id on each bind, because ViewHolder caches none of them.
        val walletDetailItem = walletDetailItems.get(position)
        val itemView = holder.itemView!!
        // Transaction type 0 picks the first label and the charge_money icon; any other type picks
        // the second label and charge_electri.
        itemView.findViewById<TextView>(R.id.tv_detail_name)!!.setText(if (walletDetailItem.getTransactionType() == 0) "充值" else "充电")
        itemView.findViewById<ImageView>(R.id.iv_detail_type)!!.setImageResource(if (walletDetailItem.getTransactionType() == 0)
            R.drawable.charge_money
        else
            R.drawable.charge_electri)
        itemView.findViewById<TextView>(R.id.tv_detail_cost_resours)!!.setText(walletDetailItem.getTransactionMethod())
        // The phone number is put into the paybill_number format with the Chinese locale.
        itemView.findViewById<TextView>(R.id.tv_detail_number)!!.setText(String.format(Locale.CHINA, holder.itemView.context.getString(R.string.paybill_number), walletDetailItem.getPhone()))
        itemView.findViewById<TextView>(R.id.tv_detail_time)!!.setText(AppUtils.formatRelativeTime(walletDetailItem.getCreateTime()))
        itemView.findViewById<TextView>(R.id.tv_detail_money)!!.setText(walletDetailItem.getAmount())
        // A new listener is set on each bind, replacing the one from the view's previous row.
        itemView.findViewById<RelativeLayout>(R.id.rl_detail_item)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mOnListItemListener != null) {
                    // The position is the one captured when this row was bound, and the item is
                    // read from the list at that position when clicked.
                    mOnListItemListener?.onItemClick(position, walletDetailItems.get(position).getTransactionType(), walletDetailItems.get(position).getOrderNum())
                }
            }
        })
    }

    /**
     * Neither holder keeps references to its child views; binding finds them through itemView.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    inner class DetailHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * Called with the row's position, its transaction type (0 or other, as used for the label) and
     * its order number.
     */
    interface OnListItemClickListener {
        fun onItemClick(pos: Int, transactionType: Int, orderNum: Long)
    }
}

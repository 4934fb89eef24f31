/*
 * Shows bill entries in a RecyclerView with sticky date headers. Entries with the same date string
 * share a header id built from that date's digits. Only the first entry of each date fills its
 * header with the month and the expense and recharge amounts; later entries of that date hide it.
 * setData replaces the list and addData appends to it, and both redraw the whole list. Row taps
 * pass the position, transaction type and order number to the listener set through
 * setItemClickListener.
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
import com.ralrevia.evcs.http.response.responseitem.BillDetailItem
import java.util.Locale

class BillsDetailListAdapter() : SMStickyRecyclerHeaderAdapter<BillDetailItem, BillsDetailListAdapter.ViewHolder>() {

    /**
     * Stays null until setItemClickListener is called; while null, row taps do nothing.
     */
    private var mOnListItemListener: OnListItemClickListener? = null

    /**
     * The single backing list for rows, headers and getAllDatas; it is changed only by setData and
     * addData.
     */
    private val billDetails: MutableList<BillDetailItem> = mutableListOf()

    // 以日期（去掉“-”）作为分组头 id
    override fun getHeaderId(position: Int): Long {
        // A position past the end, or an empty date, falls back to id 1, so such rows share one
        // header group.
        return if (billDetails.size > position) {
            val date = billDetails[position].date
            // Only the dashes are removed, so a date written as yyyy-MM-dd becomes the number
            // yyyyMMdd, and equal dates get equal ids.
            if (TextUtils.isEmpty(date)) 1 else date.replace("-", "").toLong()
        } else {
            1
        }
    }

    //region ==========   列表操作   ==========


    fun setData(details: List<BillDetailItem>) {
        billDetails.clear()
        billDetails.addAll(details)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so later setData or addData calls show through it.
     */
    override fun getAllDatas(): List<BillDetailItem> = billDetails

    override fun getDate(data: BillDetailItem): String = data.date

    override fun getExpenseAmount(data: BillDetailItem): String = data.expenseAmount

    override fun getRechargeAmount(data: BillDetailItem): String = data.rechargeAmount


    /**
     * Appends without clearing, so a repeated entry appears twice, and the notify redraws every
     * row, not just the new ones.
     */
    fun addData(details: List<BillDetailItem>) {
        billDetails.addAll(details)
        notifyDataSetChanged()
    }
    //endregion

    //region ==========   头部   ==========
    override fun onCreateHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_remain_money_detail_header, parent, false)
        return DetailHeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val iv = (holder as DetailHeaderViewHolder).itemView
        if (billDetails.size > position) {
            // Header content is shown only when this position is the first index with this date;
            // for any later position of the same date, the header layout is hidden.
            if (getTimeTitleSelection(billDetails[position].date) == position) {
                val rl = iv.findViewById<RelativeLayout>(R.id.rl_header_item)
                rl!!.visibility = View.VISIBLE
                val tvTime = iv.findViewById<TextView>(R.id.tv_remain_money_time)
                // The month text comes from this first entry's date, and the amounts below come
                // from the same entry's fields.
                tvTime!!.text = AppUtils.formatMonth(billDetails[position].date)

                val consume = iv.findViewById<TextView>(R.id.tv_detail_consume)
                consume!!.text = String.format(iv.context.getString(R.string.consume_number), billDetails[position].expenseAmount)

                val charge = iv.findViewById<TextView>(R.id.tv_detail_charge)
                charge!!.text = String.format(iv.context.getString(R.string.recharge_number), billDetails[position].rechargeAmount)
            } else {
                val rl = iv.findViewById<RelativeLayout>(R.id.rl_header_item)
                rl!!.visibility = View.GONE
            }
        }
    }
    //endregion

    inner class DetailHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    //region ==========   点击事件监听   ==========
    interface OnListItemClickListener {
        fun onItemClick(pos: Int, transactionType: Int, orderNum: Long)
    }

    fun setItemClickListener(listener: OnListItemClickListener) {
        mOnListItemListener = listener
    }
    //endregion

    // 返回该日期第一次出现的位置
    private fun getTimeTitleSelection(date: String?): Int {
        val size = billDetails.size
        for (i in 0 until size) {
            if (TextUtils.equals(billDetails[i].date, date)) {
                return i
            }
        }
        return -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_remain_money_detail, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return billDetails.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = billDetails[position]
        val view = holder.itemView!!
        // Type 0 is shown as recharge; any other value is shown as charging. Both branches set the
        // same amount field.
        if (item.transactionType == 0) {
            view.findViewById<ImageView>(R.id.iv_detail_type)!!.setImageResource(R.drawable.charge_money)
            view.findViewById<TextView>(R.id.tv_detail_name)!!.text = "充值"
            view.findViewById<TextView>(R.id.tv_detail_money)!!.text = item.amount
        } else {
            view.findViewById<TextView>(R.id.tv_detail_name)!!.text = "充电"
            view.findViewById<ImageView>(R.id.iv_detail_type)!!.setImageResource(R.drawable.charge_electri)
            view.findViewById<TextView>(R.id.tv_detail_money)!!.text = item.amount
        }
        view.findViewById<TextView>(R.id.tv_detail_cost_resours)!!.text = item.transactionMethod
        // Locale.CHINA fixes how the phone value is formatted into the string resource, whatever
        // the device locale.
        view.findViewById<TextView>(R.id.tv_detail_number)!!.text = String.format(Locale.CHINA, view.context.getString(R.string.paybill_number), item.phone)
        view.findViewById<TextView>(R.id.tv_detail_time)!!.text = AppUtils.formatRelativeTime(item.createTime)

        view.findViewById<RelativeLayout>(R.id.rl_detail_item)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mOnListItemListener?.let {
                    // Uses the position captured at bind time and reads the type and order number
                    // from the list only when the row is clicked.
                    it.onItemClick(position, billDetails[position].transactionType, billDetails[position].orderNum)
                }
            }
        })
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

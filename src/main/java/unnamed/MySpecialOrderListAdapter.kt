/*
 * Shows special orders in a RecyclerView, with one inflated row per SpecialOrderListResponse.Page.
 * Callers fill the backing list through setData, addData or clearData, and each of these triggers
 * a full notifyDataSetChanged redraw. onBindViewHolder then sets the row's text, text size and
 * colors from the page at that position. A row tap passes the order's serialNum to the listener
 * registered with setItemClickListener, so that listener must be set before any row is tapped.
 */
package unnamed

import android.support.v4.content.ContextCompat
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.SpecialOrderListResponse

class MySpecialOrderListAdapter(private val context: Context) : RecyclerView.Adapter<MySpecialOrderListAdapter.ViewHolder>() {
    /**
     * Backing data read by getItemCount and onBindViewHolder; it is public, so changing it
     * directly skips the notify calls that the setters make.
     */
    var list = ArrayList<SpecialOrderListResponse.Page>()
    private var mOnListItemListener: OnListItemClickListener? = null

    /**
     * Caches no views, so onBindViewHolder looks up each TextView with findViewById on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemview = holder.itemView
        // The click reports the serialNum of the page at the position passed to this bind.
        itemview.setOnClickListener {
            mOnListItemListener!!.onItemClick(list[position].serialNum)
        }
        itemview.findViewById<TextView>(R.id.tv_order_num)!!.text = "订单编号：${list[position].serialNum}"
        itemview.findViewById<TextView>(R.id.tv_name)!!.text = "${list[position].productName}*${list[position].productNum}"
        // long product names get a smaller text size
        if (list[position].productName.length > 15) {
            // getDimension returns pixels, hence COMPLEX_UNIT_PX: a 16-character name gets sp_12
            // and a 15-character one gets sp_15. Both branches set a size because a recycled row
            // may still carry the previous row's size.
            itemview.findViewById<TextView>(R.id.tv_name)!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemview.resources.getDimension(R.dimen.sp_12))
        } else {
            itemview.findViewById<TextView>(R.id.tv_name)!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemview.resources.getDimension(R.dimen.sp_15))
        }
        // The price text depends on which fields are empty: payAmount "12" with energy "" gives
        // "12元", "12" with "3" gives "12元+3kg能量值", and an empty payAmount shows only the energy
        // part.
        if (TextUtils.isEmpty(list[position].payAmount)) {
            itemview.findViewById<TextView>(R.id.tv_price)!!.text = "${list[position].energy}kg能量值"
        } else
            if (TextUtils.isEmpty(list[position].energy)) {
                itemview.findViewById<TextView>(R.id.tv_price)!!.text = "${list[position].payAmount}元"
            } else {
                itemview.findViewById<TextView>(R.id.tv_price)!!.text = "${list[position].payAmount}元+${list[position].energy}kg能量值"
            }
        // Sets the status label and colors both the status and the price; UNPAY uses color_5f75e5
        // for both, while the other three states use color_666666 and color_333333.
        when (list[position].status) {
            "FINISH" -> {
                itemview.findViewById<TextView>(R.id.tv_state)!!.text = "已完成"
                itemview.findViewById<TextView>(R.id.tv_state)!!.setTextColor(ContextCompat.getColor(itemview.context, R.color.color_666666))
                itemview.findViewById<TextView>(R.id.tv_price)!!.setTextColor(ContextCompat.getColor(itemview.context, R.color.color_333333))
            }
            "CANCEL" -> {
                itemview.findViewById<TextView>(R.id.tv_state)!!.text = "已取消"
                itemview.findViewById<TextView>(R.id.tv_state)!!.setTextColor(ContextCompat.getColor(itemview.context, R.color.color_666666))
                itemview.findViewById<TextView>(R.id.tv_price)!!.setTextColor(ContextCompat.getColor(itemview.context, R.color.color_333333))
            }
            "UNPAY" -> {
                itemview.findViewById<TextView>(R.id.tv_state)!!.text = "待支付"
                itemview.findViewById<TextView>(R.id.tv_state)!!.setTextColor(ContextCompat.getColor(itemview.context, R.color.color_5f75e5))
                itemview.findViewById<TextView>(R.id.tv_price)!!.setTextColor(ContextCompat.getColor(itemview.context, R.color.color_5f75e5))
            }
            "PAYING" -> {
                itemview.findViewById<TextView>(R.id.tv_state)!!.text = "支付中"
                itemview.findViewById<TextView>(R.id.tv_state)!!.setTextColor(ContextCompat.getColor(itemview.context, R.color.color_666666))
                itemview.findViewById<TextView>(R.id.tv_price)!!.setTextColor(ContextCompat.getColor(itemview.context, R.color.color_333333))
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_special_order_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setItemClickListener(listener: OnListItemClickListener) {
        this.mOnListItemListener = listener
    }

    /**
     * Replaces the contents rather than the reference, so the adapter keeps its own list even if
     * the caller later changes the list it passed.
     */
    fun setData(list: List<SpecialOrderListResponse.Page>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun clearData() {
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends, for example a further page, but redraws the whole list rather than only the new
     * range.
     */
    fun addData(list: List<SpecialOrderListResponse.Page>) {
        this.list.addAll(list)
        notifyDataSetChanged()
    }


    /**
     * serialName receives the tapped row's serialNum.
     */
    interface OnListItemClickListener {
        fun onItemClick(serialName: Long)
    }
}

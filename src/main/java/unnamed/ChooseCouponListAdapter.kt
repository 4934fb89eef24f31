/*
 * Lists coupons using CouponListAdapter's CouponViewHolder, whose bind fills each row. This
 * adapter only owns the data and the tap callback. setData replaces and addData appends, each
 * redrawing every row.
 */
package unnamed

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.responseitem.CouponItem
import com.ralrevia.evcs.ui.adapter.CouponListAdapter

/**
 * 选择优惠券列表适配器，点击一张优惠券即选中
 */
class ChooseCouponListAdapter(private val context: Context) : RecyclerView.Adapter<CouponListAdapter.CouponViewHolder>() {

    private val dataList: ArrayList<CouponItem> = arrayListOf()
    private var listener: OnCouponSelectListener? = null

    /**
     * Returns the backing list itself, typed as read-only, so it reflects later setData and
     * addData calls.
     */
    fun getDataList(): List<CouponItem> = dataList

    fun setData(list: List<CouponItem>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<CouponItem>) {
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnCouponSelectListener(listener: OnCouponSelectListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponListAdapter.CouponViewHolder =
            CouponListAdapter.CouponViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false))

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: CouponListAdapter.CouponViewHolder, position: Int) {
        val item = dataList[position]
        holder.bind(item)
        // Only the coupon id is reported, taken from the item bound at this position. With no
        // listener set, taps are ignored.
        holder.itemView.setOnClickListener { listener?.onCouponSelected(item.id) }
    }

    interface OnCouponSelectListener {
        fun onCouponSelected(couponId: Long)
    }
}

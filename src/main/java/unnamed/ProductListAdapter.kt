/*
 * Binds product pages into RecyclerView rows. Each row shows a name, an icon chosen by type, a
 * price line and an optional remark, and a tap calls BuyProductActivity.start with the page's id
 * and type. The backing data lives in productList: setData, addData and clearData change it in
 * place and then call notifyDataSetChanged, so the RecyclerView reads getItemCount again and
 * rebinds. setProductList swaps the reference without any notification, so a refresh call must
 * follow it. The holders cache nothing, so every view lookup happens in onBindViewHolder.
 */
package unnamed

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import anet.channel.util.StringUtils

import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.ProductListResponse
import com.ralrevia.evcs.ui.activity.BuyProductActivity

import java.util.ArrayList

class ProductListAdapter(private val context: Context) :
    RecyclerView.Adapter<ProductListAdapter.ProductListViewHolder>() {

    /**
     * Starts empty, so getItemCount is zero before any data arrives; every method below works on
     * whichever instance this field holds.
     */
    private var productList: ArrayList<ProductListResponse.Page> = arrayListOf()

    /**
     * Returns the live list rather than a copy, so a caller's changes reach the screen only after
     * a notify call.
     */
    fun getProductList(): ArrayList<ProductListResponse.Page> {
        return productList
    }

    /**
     * Adopts the caller's list as the backing store, so a later setData or clearData also clears
     * that caller-owned list.
     */
    fun setProductList(productList: ArrayList<ProductListResponse.Page>) {
        this.productList = productList
    }

    /**
     * Clears and refills the existing list instead of replacing it, so a reference obtained from
     * getProductList sees the new contents; an empty input leaves the adapter empty.
     */
    fun setData(list: List<ProductListResponse.Page>) {
        productList.clear()
        productList.addAll(list)
        notifyDataSetChanged()
    }

    fun clearData() {
        productList.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends after the current items, so 10 rows plus 10 new ones give 20; duplicates are not
     * filtered.
     */
    fun addData(list: List<ProductListResponse.Page>) {
        productList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false)
        return ProductListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    override fun onBindViewHolder(holder: ProductListViewHolder, position: Int) {
        val itemView = holder.itemView

        val page = productList[position]

        itemView.findViewById<TextView>(R.id.tv_title)!!.text = page.name
        // Type 0 gets the package icon, and every other value, including unexpected ones, falls
        // through to icon_djq.
        if (page.type == 0) {
            itemView.findViewById<ImageView>(R.id.iv_icon)!!
                .setBackgroundResource(R.drawable.ic_package)
        } else {
            itemView.findViewById<ImageView>(R.id.iv_icon)!!
                .setBackgroundResource(R.drawable.icon_djq)
        }
        // The trailing unit suffix is drawn in a smaller text size
        if (TextUtils.isEmpty(page.salePrice)) {
            // With no sale price, the unit view is hidden and the energy amount alone forms the
            // price. For example, energy 50 with multi-spec gives 50kg(起), which is seven chars
            // long, so the span runs from index 2 to 7 and covers kg(起).
            itemView.findViewById<TextView>(R.id.tv_unit)!!.visibility = View.GONE
            // isMultiSpec is compared with true, so null is handled the same as false.
            if (page.isMultiSpec == true) {
                val str = SpannableString("${page.energy}kg(起)")
                str.setSpan(
                    AbsoluteSizeSpan(
                        itemView.resources.getDimensionPixelSize(R.dimen.sp_12)
                    ), str.length - 5, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                itemView.findViewById<TextView>(R.id.tv_price)!!.text = str
            } else {
                val str = SpannableString("${page.energy}kg")
                str.setSpan(
                    AbsoluteSizeSpan(
                        itemView.resources.getDimensionPixelSize(R.dimen.sp_12)
                    ), str.length - 2, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                itemView.findViewById<TextView>(R.id.tv_price)!!.text = str
            }
        } else {
            // A sale price is present here, so the unit view is made visible again, because a
            // recycled row may have hidden it.
            if (TextUtils.isEmpty(page.energy)) {
                itemView.findViewById<TextView>(R.id.tv_unit)!!.visibility = View.VISIBLE
                if (page.isMultiSpec == true) {
                    // The span length of 3 matches only the (起) suffix.
                    val str = SpannableString("${page.salePrice}(起)")
                    str.setSpan(
                        AbsoluteSizeSpan(
                            itemView.resources.getDimensionPixelSize(R.dimen.sp_12)
                        ), str.length - 3, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    itemView.findViewById<TextView>(R.id.tv_price)!!.text = str
                } else {
                    // Without multi-spec there is no suffix, so the plain sale price is set with
                    // no span.
                    itemView.findViewById<TextView>(R.id.tv_price)!!.text = "${page.salePrice}"
                }
            } else {
                itemView.findViewById<TextView>(R.id.tv_unit)!!.visibility = View.VISIBLE
                if (page.isMultiSpec == true) {
                    // Both amounts are joined by +, so price 9.9 and energy 20 give 9.9+20kg(起);
                    // only the last five chars, kg(起), are shrunk, and +20 keeps full size.
                    val str = SpannableString("${page.salePrice}+${page.energy}kg(起)")
                    str.setSpan(
                        AbsoluteSizeSpan(
                            itemView.resources.getDimensionPixelSize(R.dimen.sp_12)
                        ), str.length - 5, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    itemView.findViewById<TextView>(R.id.tv_price)!!.text = str
                } else {
                    val str = SpannableString("${page.salePrice}+${page.energy}kg")
                    str.setSpan(
                        AbsoluteSizeSpan(
                            itemView.resources.getDimensionPixelSize(R.dimen.sp_12)
                        ), str.length - 2, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    itemView.findViewById<TextView>(R.id.tv_price)!!.text = str
                }
            }
        }

        // Both branches set visibility and text, so a recycled row never keeps the previous item's
        // remark.
        if (StringUtils.isNotBlank(page.remark)) {
            itemView.findViewById<TextView>(R.id.tv_remark)!!.visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_remark)!!.text = page.remark
        } else {
            itemView.findViewById<TextView>(R.id.tv_remark)!!.visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_remark)!!.text = ""
        }
        // A new listener is attached on each bind, so the tap uses the page for this position
        // rather than one from an item the view showed earlier.
        itemView.setOnClickListener {
            val context = itemView.context
            BuyProductActivity.start(context, page.id, page.type)
        }
    }

    /**
     * Caches no child views, so findViewById runs again on every bind.
     */
    class ProductListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

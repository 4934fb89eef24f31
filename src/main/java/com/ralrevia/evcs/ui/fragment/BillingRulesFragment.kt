/*
 * Shows a station's billing rules: the parking price row, a price list in a RecyclerView and an
 * optional discount section of bordered text chips in a FlexboxLayout. setBillingRules can be
 * called before or after the view exists. It always stores the type and response in mRules, and
 * initViews replays that pair once the adapter is attached. Rendering touches mAdapter, so it
 * works only after initViews has run.
 */
package com.ralrevia.evcs.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.http.response.BillingRulesResponse

import unnamed.BillingRulesListAdapter
import android.support.v4.content.ContextCompat

class BillingRulesFragment : EvcsBaseFragment() {

    /**
     * Set only in initViews; setBillingRules reaches it only when the view exists and type is 1 or
     * 2 with a non-null list.
     */
    private lateinit var mAdapter: BillingRulesListAdapter

    /** The last answer given, shown again once the view exists. */
    private var mRules: Pair<Int, BillingRulesResponse>? = null

    override fun getFragmentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_billing_rules, container, false)
    }

    override fun isPrimaryFragment() = true

    override fun initViews() {
        mAdapter = BillingRulesListAdapter(requireContext())
        val detailRecyclerView = view!!.findViewById<RecyclerView>(R.id.rcv_rules_detail)!!
        detailRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        detailRecyclerView.adapter = mAdapter
        // Replays an answer stored by an earlier setBillingRules call that returned early because
        // the view was null.
        mRules?.let { setBillingRules(it.first, it.second) }
    }

    /**
     * @param type 选择规则类型
     * @param response 网络请求返回的数据
     */
    fun setBillingRules(type: Int, response: BillingRulesResponse) {
        // An answer that arrives before the view exists is kept, and initViews shows it.
        mRules = type to response
        // Nothing is drawn yet; the stored pair is rendered later by initViews.
        if (view == null) return
        view!!.findViewById<TextView>(R.id.tv_parking_price)!!.text = response.parkingPrice
        // TextUtils.isEmpty is true for null as well as "", so either value hides the whole
        // parking row.
        view!!.findViewById<LinearLayout>(R.id.ll_tv_parking_price)!!.visibility = if (TextUtils.isEmpty(response.parkingPrice)) View.GONE else View.VISIBLE
        // Type 1 shows personPeriodPrices and type 2 shows elecPrices; any other type, or a null
        // list, leaves the adapter's previous rows in place.
        when (type) {
            1 -> {
                response.personPeriodPrices?.let { mAdapter.setData(it) }
            }
            2 -> {
                response.elecPrices?.let { mAdapter.setData(it) }
            }
        }

        if (response.entPrices != null) {
            //优惠信息
            view!!.findViewById<LinearLayout>(R.id.ll_sale)!!.visibility = View.VISIBLE
            val differenceDetailView = view!!.findViewById<TextView>(R.id.tv_sale_title)!!
            differenceDetailView.text = response.entPrices!!.differenceDetail
            // The title is hidden when differenceDetail is null or empty, while the rest of the
            // discount section stays visible.
            differenceDetailView.visibility = if (!TextUtils.isEmpty(response.entPrices!!.differenceDetail)) View.VISIBLE else View.GONE
            //此布局为显示带框的信息
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // setMargins takes left, top, right and bottom, so each chip gets 22dp on the left and
            // 11dp below it.
            layoutParams.setMargins(resources.getDimension(R.dimen.dp_22).toInt(), 0, 0, resources.getDimension(R.dimen.dp_11).toInt())
            // Replaces the chips of an earlier answer with one bordered chip per differenceDescript
            // entry in cvFbl_item, each 22dp from the left and 11dp above the next row.
            view!!.findViewById<FlexboxLayout>(R.id.cvFbl_item)!!.removeAllViews()
            // The same LayoutParams object is given to every chip built in this loop.
            for (differenceDescriptItem in response.entPrices!!.differenceDescript) {
                val textView = TextView(requireContext())
                textView.setBackgroundResource(R.drawable.shape_rules_item_bg)
                textView.setPadding(resources.getDimension(R.dimen.dp_12).toInt(), resources.getDimension(R.dimen.dp_5).toInt(), resources.getDimension(R.dimen.dp_12).toInt(), resources.getDimension(R.dimen.dp_5).toInt())
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
                textView.layoutParams = layoutParams
                // getDimension already returns pixels, and COMPLEX_UNIT_PX stops the sp value from
                // being scaled a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))
                textView.gravity = Gravity.CENTER
                textView.text = differenceDescriptItem.descript
                view!!.findViewById<FlexboxLayout>(R.id.cvFbl_item)!!.addView(textView)
            }
        } else {
            //不显示优惠信息
            view!!.findViewById<LinearLayout>(R.id.ll_sale)!!.visibility = View.INVISIBLE
        }
    }


}

/*
 * Shows an enterprise order's unpaid amount and its bill items, read from a parcelable passed in
 * the fragment arguments, with a button that goes back to the main screen.
 */
package com.ralrevia.evcs.ui.fragment.order

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.http.response.BillingRecordResultDataResponse
import com.ralrevia.evcs.ui.activity.MainActivity
import unnamed.OrderItemAdapter
import unnamed.centsToYuan

/**
 *   Description: 企业待支付<p>
 */
class OrderGroupUnpaidFragment : EvcsBaseFragment() {

    private var data: BillingRecordResultDataResponse? = null
    /**
     * The adapter is lazy because requireContext only works once the fragment is attached.
     */
    private val adapter: OrderItemAdapter by lazy { OrderItemAdapter(requireContext()) }

    override fun getFragmentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The data is read while the view is created, so it is ready when initViews runs; missing
        // arguments or a missing key leave it null.
        data = arguments?.getParcelable("order_data")
        return layoutInflater.inflate(R.layout.fragment_order_group_unpaid, container, false)
    }

    override fun initViews() {
        // With no data, the amount and the list keep their layout defaults and only the back
        // button gets wired.
        data?.run {
            requireView().findViewById<TextView>(R.id.tv_wait_pay_amount)!!.text = "待支付${centsToYuan(unpaidAmount)}元"
            val rcvOrderItem = requireView().findViewById<RecyclerView>(R.id.rcv_order_item)!!
            rcvOrderItem.layoutManager = LinearLayoutManager(requireContext())
            rcvOrderItem.adapter = adapter
            adapter.setData(bill)
        }
        requireView().findViewById<TextView>(R.id.tv_back_home)!!.setOnClickListener {
            MainActivity.start(requireContext())
        }
    }

    override fun isPrimaryFragment(): Boolean {
        return true
    }
}

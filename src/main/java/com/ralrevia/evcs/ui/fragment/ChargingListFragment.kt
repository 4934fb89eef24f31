/*
 * Shows in-progress charging orders and lets each be opened or stopped. The list is fetched again
 * on every onResume and after a successful stop. Each success replaces the adapter data, toggles
 * the empty text and, when the host is MyOrderListActivity, passes the pages to showChargeState.
 * The presenter is bound in initViews and released in onDestroyView.
 */
package com.ralrevia.evcs.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.http.request.MyOrderBillsReq
import com.ralrevia.evcs.http.response.ChargeListDataResponse
import com.ralrevia.evcs.presenter.ChargingListPresenter
import com.ralrevia.evcs.ui.activity.ChargingDetailActivity
import com.ralrevia.evcs.ui.activity.MyOrderListActivity
import unnamed.AppUtils
import unnamed.ChargingListContract

/**
 * 充电中订单列表
 */
class ChargingListFragment : EvcsBaseFragment(), ChargingListContract.View {

    private val presenter = ChargingListPresenter()

    private val adapter = ChargingListAdapter()

    override fun isPrimaryFragment() = false

    override fun getFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_charging_list, container, false)
    }

    override fun initViews() {
        presenter.setView(this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_charging_list)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns, so the list is fetched fresh on every visit.
        presenter.getChargingList(MyOrderBillsReq(1, 1, 10, null))
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun getChargingListSuccess(list: List<ChargeListDataResponse.Page>) {
        adapter.data = list
        adapter.notifyDataSetChanged()
        // view?. turns the lookup into a no-op when the fragment has no view.
        view?.findViewById<TextView>(R.id.tv_empty)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        (activity as? MyOrderListActivity)?.showChargeState(pages = list)
    }

    override fun getChargingListFail(message: String?) {
        AppUtils.makeShortToast(message)
    }

    /**
     * A successful stop refreshes both this list and, through the host, the unpaid bills.
     */
    override fun stopChargingSuccess() = reload()

    /** After a stop, here or from the notification: the list and the unpaid bills load again. */
    fun reload() {
        (activity as? MyOrderListActivity)?.loadUnpaidBills()
        // Same request as in onResume.
        presenter.getChargingList(MyOrderBillsReq(1, 1, 10, null))
    }

    override fun stopChargingFail(message: String?) {
        AppUtils.makeLongToast(message)
    }

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }

    /**
     * Inner, so rows can reach the fragment's presenter and context.
     */
    inner class ChargingListAdapter : RecyclerView.Adapter<ChargingListAdapter.ViewHolder>() {

        /**
         * Replaced as a whole on each success; the fragment calls notifyDataSetChanged after
         * setting it.
         */
        var data: List<ChargeListDataResponse.Page> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_charging_list, parent, false))
        }

        override fun getItemCount() = data.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            // A null or empty soc shows only the state; otherwise the percentage is appended, so
            // "80" shows 充电中 80%.
            holder.itemView.findViewById<TextView>(R.id.tv_soc)!!.text = if (item.soc.isNullOrEmpty()) "充电中" else "充电中 ${item.soc}%"
            // A missing energy or amount shows "--".
            holder.itemView.findViewById<TextView>(R.id.tv_kwh)!!.text = "已充电量 ${item.currentKwh ?: "--"}度"
            holder.itemView.findViewById<TextView>(R.id.tv_amount)!!.text = "当前金额 ${item.currentAmount ?: "--"}元"
            holder.itemView.setOnClickListener {
                ChargingDetailActivity.start(requireContext(), item.orderId)
            }
            holder.itemView.findViewById<TextView>(R.id.tv_stop)!!.setOnClickListener {
                // Success leads to reload and failure to a long toast; the row itself is not
                // changed here.
                presenter.stopCharging(item.orderId)
            }
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}

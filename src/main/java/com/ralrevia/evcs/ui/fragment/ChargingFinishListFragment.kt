/*
 * Shows finished charging bills as a paged, pull-to-refresh list inside a pager page, loading them
 * through BillingRecordPresenter, which answers through getBillingRecordListSuccess or
 * getBillingRecordListFail. One shared request object carries the page number and the
 * personal/enterprise/all filter between calls. Becoming visible, the reload button, pull refresh,
 * a filter tap and an OK result from the bill screen all restart at page 1, while load-more asks
 * for whatever pageNo holds. pageNo moves forward only in the success callback. initViews must run
 * before goToOrderInfo, because it creates the activity-result helper.
 */
package com.ralrevia.evcs.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.menum.OrderTypeEnum
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.base.view.LoadingView
import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView
import com.ralrevia.evcs.http.request.MyOrderBillsReq
import com.ralrevia.evcs.http.response.ChargeListDataResponse
import com.ralrevia.evcs.presenter.BillingRecordPresenter
import com.ralrevia.evcs.ui.activity.OrderBillingActivity
import unnamed.BillingRecordContract
import unnamed.ChargeFinishListAdapter
import unnamed.DateFormatUtil
import unnamed.FeatureSwitch
import unnamed.RxActivityResultHelper
import android.support.v4.content.ContextCompat

class ChargingFinishListFragment : EvcsBaseFragment(), BillingRecordContract.View {
    private val presenter = BillingRecordPresenter()
    private val adapter: ChargeFinishListAdapter by lazy { ChargeFinishListAdapter(requireContext()) }
    /**
     * Page to ask for next; reset to 1 before a full reload and bumped by one after each
     * successful reply.
     */
    private var pageNo = 1
    /**
     * Built once and mutated in place, so the order type chosen by a filter tap stays set for
     * later refreshes and load-more calls.
     */
    private val request = MyOrderBillsReq(2, pageNo, 10, null)
    private var activityResult: RxActivityResultHelper? = null
    override fun getFragmentView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.fragment_charging_finish_list, container, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The list is reloaded from page 1 every time this page becomes visible, not only the
        // first time.
        if (isVisibleToUser) {
            pageNo = 1
            getList(pageNo)

        }
    }

    /**
     * Opens the bill screen for one item and, when that screen returns RESULT_OK, reloads from
     * page 1; returned data is not read.
     */
    fun goToOrderInfo(id: Long) {
        val intent = Intent(context, OrderBillingActivity::class.java)
        intent.putExtra("charging_id", id)
        // activityResult is set in initViews, so calling this before initViews throws on the
        // non-null assertion.
        activityResult!!.startForResult(intent).subscribe { result ->
            val (resultCode, data) = result
            if (resultCode == Activity.RESULT_OK) {
                pageNo = 1
                getList(pageNo)
            }
        }
    }

    /**
     * Wires the presenter, reload button, list refresh and load-more, item clicks and the three
     * filter buttons; the filter row shows only when FeatureSwitch.hasEnterprise() is true.
     */
    override fun initViews() {
        presenter.setView(this)
        activityResult = RxActivityResultHelper(this)
        requireView().findViewById<LoadingView>(R.id.cv_loadingView)!!
            .setOnClickReloadListener(object : LoadingView.OnClickReloadListener {
                override fun onClickReload() {
                    pageNo = 1
                    getList(pageNo)
                }
            })
        // Pull refresh restarts at page 1, while load-more continues from the current pageNo.
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!
            .setPullRefreshEnabled(true)
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!.setAdapter(adapter)
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!.setLoadMoreEnabled(true)
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!
            .setOnPullRefreshListener {
                pageNo = 1
                getList(pageNo)
            }
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!
            .setOnLoadMoreListener {
                loadMore()
            }
        adapter.setOnItemClickListener(object : ChargeFinishListAdapter.OnItemClickListener {
            override fun onItemClick(id: Long) {
                goToOrderInfo(id)
            }
        })
        // Each filter tap highlights its own button, greys the other two, sets the order type and
        // reloads page 1, showing the refresh spinner until the reply comes.
        requireView().findViewById<TextView>(R.id.tv_personal)!!.setOnClickListener {
            requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!.setRefreshing(true)
            requireView().findViewById<TextView>(R.id.tv_personal)!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.colorPrimary
                )
            )
            requireView().findViewById<TextView>(R.id.tv_personal)!!
                .setBackgroundResource(R.drawable.shape_primary_large_corner_stroke)
            requireView().findViewById<TextView>(R.id.tv_enterprise)!!
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_enterprise)!!
                .setBackgroundResource(R.drawable.shape_gray_large_corner_stroke)
            requireView().findViewById<TextView>(R.id.tv_all)!!
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_all)!!
                .setBackgroundResource(R.drawable.shape_gray_large_corner_stroke)
            // Personal bills: order type CUSTOMER.
            request.setOrderType(OrderTypeEnum.CUSTOMER)
            pageNo = 1
            request.setPageNo(pageNo)
            presenter.getBillingRecordList(request)
        }
        requireView().findViewById<TextView>(R.id.tv_enterprise)!!.setOnClickListener {
            requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!.setRefreshing(true)
            requireView().findViewById<TextView>(R.id.tv_enterprise)!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.colorPrimary
                )
            )
            requireView().findViewById<TextView>(R.id.tv_enterprise)!!
                .setBackgroundResource(R.drawable.shape_primary_large_corner_stroke)
            requireView().findViewById<TextView>(R.id.tv_personal)!!
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_personal)!!
                .setBackgroundResource(R.drawable.shape_gray_large_corner_stroke)
            requireView().findViewById<TextView>(R.id.tv_all)!!
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_all)!!
                .setBackgroundResource(R.drawable.shape_gray_large_corner_stroke)
            // Enterprise bills: order type ENTERPRISE.
            request.setOrderType(OrderTypeEnum.ENTERPRISE)
            pageNo = 1
            request.setPageNo(pageNo)
            presenter.getBillingRecordList(request)
        }
        requireView().findViewById<TextView>(R.id.tv_all)!!.setOnClickListener {
            requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!.setRefreshing(true)
            requireView().findViewById<TextView>(R.id.tv_all)!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.colorPrimary
                )
            )
            requireView().findViewById<TextView>(R.id.tv_all)!!
                .setBackgroundResource(R.drawable.shape_primary_large_corner_stroke)
            requireView().findViewById<TextView>(R.id.tv_personal)!!
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_personal)!!
                .setBackgroundResource(R.drawable.shape_gray_large_corner_stroke)
            requireView().findViewById<TextView>(R.id.tv_enterprise)!!
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_enterprise)!!
                .setBackgroundResource(R.drawable.shape_gray_large_corner_stroke)
            // All bills: clearing the order type drops the filter from the request.
            request.setOrderType(null)
            pageNo = 1
            request.setPageNo(pageNo)
            presenter.getBillingRecordList(request)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_choose)!!.visibility =
            if (FeatureSwitch.hasEnterprise()) View.VISIBLE else View.GONE
    }

    /**
     * Stores the page in the shared request so the presenter sends it along with the current order
     * type.
     */
    private fun getList(pageNo: Int) {
        request.setPageNo(pageNo)
        presenter.getBillingRecordList(request)
    }

    // pageNo already points at the next page after each successful load
    private fun loadMore() {
        getList(pageNo)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun getBillingRecordListSuccess(
        total: Int,
        list: List<ChargeListDataResponse.Page>
    ) {
        // A reply that comes after the pager destroyed this page's view has nothing to show, and
        // the page is asked again when it is shown.
        if (view == null) return
        // pageNo is still the requested page here because it is only bumped at the end; page 1
        // replaces the adapter data and later pages append to it.
        if (pageNo == 1) {
            requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!.refreshComplete()
            requireView().findViewById<LoadingView>(R.id.cv_loadingView)!!.hide()
            adapter.setData(list)
            // Scrolls back to the top after a fresh page-1 load, so a new filter or refresh starts
            // at the first bill.
            if (list.isNotEmpty()) requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!
                .smoothScrollToPosition(0)
        } else {

            // Ends the load-more spinner before appending the new page.
            requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!.stopLoadMore()
            adapter.addData(list)
        }

        // A full page of 10 keeps load-more on, and a shorter page turns it off. Example: page 1
        // returns 10 items, so load-more stays on and pageNo becomes 2; page 2 returns 4 items, so
        // they are appended, load-more turns off and pageNo becomes 3.
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!
            .setLoadMoreEnabled(list.size == 10)

        // After this step pageNo points at the next page for loadMore; pull refresh and the
        // filters set it back to 1 before their next request.
        pageNo++
    }

    /**
     * pageNo is left unchanged on failure, so the next load-more asks for the same page again.
     */
    override fun getBillingRecordListFail(message: String?) {
        if (view == null) return
        // With nothing shown yet the error fills the loading view, whose reload button starts
        // again at page 1; with items already listed it appears only as a toast, so the list stays
        // visible.
        if (adapter.getItems()
                .isEmpty()
        ) {
            requireView().findViewById<LoadingView>(R.id.cv_loadingView)!!.showError(message)
        } else {
            DateFormatUtil.makeLongToast(message)
        }
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!.refreshComplete()
        // Both spinners are stopped, since the failure may come from either a refresh or a
        // load-more request.
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_order_list)!!.stopLoadMore()
    }

    override fun showError(p0: Throwable?) {

    }

    override fun complete() {
    }

    override fun isPrimaryFragment(): Boolean {
        return true
    }


}

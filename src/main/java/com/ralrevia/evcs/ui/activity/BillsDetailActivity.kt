/*
 * Shows the bill detail list with sticky headers, loading it page by page through
 * BillDetailPresenter. Pull-to-refresh goes back to the first page and replaces the data, while
 * load-more appends the next page. A page shorter than PAGE_SIZE turns load-more off; a full page
 * advances the counter, so currentPage names the next page to fetch.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView
import com.ralrevia.evcs.http.request.FindBillDetailReq
import com.ralrevia.evcs.http.response.BillDetailListResponse
import com.ralrevia.evcs.presenter.BillDetailPresenter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import kotlinx.android.synthetic.main.activity_bills_detail.*
import unnamed.AppUtils
import unnamed.BillDetailContract
import unnamed.BillsDetailListAdapter

/**
 * 账单明细
 */
class BillsDetailActivity : EvcsBaseActivity(), BillDetailContract.View {

    companion object {
        const val PAGE_SIZE = 15
        const val START_PAGE = 1

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, BillsDetailActivity::class.java))
        }
    }

    private val detailAdapter = BillsDetailListAdapter()
    private val mPresenter by lazy { BillDetailPresenter() }
    private var currentPage = START_PAGE
    /**
     * The request is built once and reused. requestData rewrites its page number before each call,
     * so the value captured here does not decide which page is fetched.
     */
    private val request = FindBillDetailReq(currentPage, PAGE_SIZE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bills_detail)
        mPresenter.attachView(this)
        initViews()
        requestData()
    }

    override fun initViews() {
        cv_loadingView.hide()
        urv_bills_detail_list.setAdapter(detailAdapter)
        urv_bills_detail_list.addItemDecoration(StickyRecyclerHeadersDecoration(detailAdapter))
        urv_bills_detail_list.setOnPullRefreshListener(object : SMRefreshRecyclerView.PullRefreshCallback {
            override fun onPullRefresh() {
                currentPage = START_PAGE
                requestData()
            }
        })
        urv_bills_detail_list.setOnLoadMoreListener(object : SMRefreshRecyclerView.LoadMoreCallback {
            override fun onLoadMore() {
                requestData()
            }
        })
        detailAdapter.setItemClickListener(object : BillsDetailListAdapter.OnListItemClickListener {
            override fun onItemClick(pos: Int, transactionType: Int, orderNum: Long) {
                // Only transactionType 0 opens the detail screen; taps on other rows do nothing.
                if (transactionType == 0) {
                    ReChargeMoneySuccessOrDetailActivity.start(this@BillsDetailActivity, orderNum, transactionType, 2)
                }
            }
        })
    }

    private fun requestData() {
        // A fresh first-page load turns load-more back on, since a short last page may have turned
        // it off.
        if (currentPage == START_PAGE) {
            urv_bills_detail_list.setLoadMoreEnabled(true)
        }
        request.setPageNo(currentPage)
        mPresenter.getBillDetail(request)
    }

    override fun getBillDetailSuccess(response: BillDetailListResponse) {
        // With PAGE_SIZE 15: page 1 returns 15 rows, so currentPage becomes 2. Load-more then
        // fetches page 2 and gets 7 rows, which are appended; load-more is disabled and
        // currentPage stays at 2.
        if (currentPage == START_PAGE) {
            urv_bills_detail_list.refreshComplete()
            detailAdapter.setData(response.page)
        } else {
            urv_bills_detail_list.startLoadMore()
            detailAdapter.addData(response.page)
        }
        if (response.page.size < PAGE_SIZE) {
            urv_bills_detail_list.setLoadMoreEnabled(false)
        } else {
            currentPage++
        }
    }

    override fun getBillDetailFail(msg: String?) {
        AppUtils.makeShortToast(msg)
        urv_bills_detail_list.refreshComplete()
        // Both list indicators are reset, because the failed request may have been either a
        // refresh or a load-more.
        urv_bills_detail_list.startLoadMore()
    }

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }

    override fun onDestroy() {
        // The presenter is detached before super.onDestroy, so it drops this activity as its view.
        mPresenter.detachView()
        super.onDestroy()
    }
}

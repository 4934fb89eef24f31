/*
 * Shows a paged, pull-to-refresh list of energy transactions grouped under sticky month headers.
 * requestData sends the shared FindBillDetailReq with the current page through
 * EnergyDetailPresenter. getEnergyDetailSuccess pairs each transaction with its month totals, then
 * replaces or appends the adapter data. It then either advances the page or stops load-more.
 * currentPage is the only paging state: pull-refresh resets it to START_PAGE, and only a full page
 * moves it on.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.http.request.FindBillDetailReq
import com.ralrevia.evcs.http.response.EnergyDetailsResponse
import com.ralrevia.evcs.presenter.EnergyDetailPresenter
import kotlinx.android.synthetic.main.activity_energy_detail.*
import unnamed.EnergyDetailContract
import unnamed.EnergyDetailsAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

class EnergyDetailActivity: EvcsBaseActivity(), EnergyDetailContract.View {

    companion object Launcher {
        const val START_PAGE = 1
        const val PAGE_SIZE = 15

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, EnergyDetailActivity::class.java))
        }
    }

    private var currentPage = START_PAGE

    /**
     * A single request object is reused for every call, and only its page number changes.
     */
    private val request = FindBillDetailReq(currentPage, PAGE_SIZE)
    /**
     * The presenter is built on first use, which is the attachView call in onCreate.
     */
    private val presenter: EnergyDetailPresenter by lazy {
        EnergyDetailPresenter()
    }
    private val adapter = EnergyDetailsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_energy_detail)
        presenter.attachView(this)
        initViews()
        requestData()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun initViews() {
        energy_details_list.setAdapter(adapter)
        energy_details_list.addItemDecoration(StickyRecyclerHeadersDecoration(adapter))
        energy_details_list.setOnPullRefreshListener {
            currentPage = START_PAGE
            requestData()
        }
        energy_details_list.setOnLoadMoreListener {
            requestData()
        }
    }

    private fun requestData() {
        // Loading a fresh first page re-enables load-more, which a short last page may have turned
        // off.
        if (currentPage == START_PAGE) {
            energy_details_list.setLoadMoreEnabled(true)
        }
        request.setPageNo(currentPage)
        presenter.getEnergyDetail(request)
    }

    override fun getEnergyDetailSuccess(response: EnergyDetailsResponse) {
        energy_loadingView.hide()

        val transactionList = ArrayList<EnergyDetailsResponse.Transaction>()

        val countList = ArrayList<EnergyDetailsResponse.MonthCount>()
        countList.addAll(response.mouthCounts)

        val sourceList = ArrayList<EnergyDetailsResponse.Transaction>()
        sourceList.addAll(response.transactions)
        // Attach the totals of the matching month to each transaction
        for (i in sourceList.indices) {
            for (j in countList.indices) {
                if (sourceList[i].createTime.contains(countList[j].time)) {
                    sourceList[i].time = countList[j].time
                    sourceList[i].acquireAmount = countList[j].acquireAmount
                    sourceList[i].consumeAmount = countList[j].consumeAmount
                    transactionList.add(sourceList[i])
                    break
                }
            }
        }

        // Page one replaces the list, while later pages are appended below the rows already shown.
        if (currentPage == START_PAGE) {
            energy_details_list.refreshComplete()
            adapter.setData(transactionList)
        } else {
            energy_details_list.startLoadMore()
            adapter.addData(transactionList)
        }

        // The test uses the raw row count before filtering. For example, 15 rows on page 1 moves
        // to page 2, while 9 rows marks the end and disables load-more.
        if (sourceList.size < PAGE_SIZE) {
            energy_details_list.setLoadMoreEnabled(false)
        } else {
            currentPage++
        }
    }

    /**
     * currentPage is left as it was, so the next refresh or load-more asks for the same page
     * again.
     */
    override fun getEnergyDetailFail(msg: String?) {
        energy_loadingView.hide()
        energy_details_list.refreshComplete()
        energy_details_list.startLoadMore()
    }

    override fun showError(e: Throwable?) {

    }

    override fun complete() {

    }
}

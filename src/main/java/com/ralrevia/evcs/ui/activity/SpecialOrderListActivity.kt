/*
 * Shows a paged list of special orders that is refreshed by pull-down, extended by load-more and
 * filtered through a date dialog. Every fetch mutates one shared request and hands it to the
 * presenter. The presenter answers through the success and fail callbacks, which update the
 * adapter and list indicators. currentPageNo is shared between these paths: reloads reset it to 1,
 * and only a successful response with a page advances it. The presenter must be attached before
 * the first load and is detached on destroy.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.view.LoadingView
import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView
import com.ralrevia.evcs.http.request.SpecialOrderListReq
import com.ralrevia.evcs.http.response.SpecialOrderListResponse
import com.ralrevia.evcs.presenter.SpecialOrderListPresenter
import kotlinx.android.synthetic.main.activity_special_order_list.*
import unnamed.AppUtils
import unnamed.ChooseDateDialog
import unnamed.MySpecialOrderListAdapter
import unnamed.RxOnActivityResult
import unnamed.SpecialOrderContract

class SpecialOrderListActivity : EvcsBaseActivity(), SpecialOrderContract.View {

    private val presenter = SpecialOrderListPresenter()

    private val mAdapter by lazy { MySpecialOrderListAdapter(this) }
    /**
     * Holds the page to request next, so after page 1 loads successfully it holds 2.
     */
    private var currentPageNo = 1
    /**
     * One request object is reused for all fetches, and loadPage and the date dialog overwrite its
     * fields before each call.
     */
    private val request = SpecialOrderListReq(currentPageNo, 10, 3)

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SpecialOrderListActivity::class.java))
        }
    }

    private var rxOnActivityResult: RxOnActivityResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_order_list)
        initViews()
    }

    override fun initViews() {
        // Attached before the first loadPage so that the presenter's callbacks have a view to
        // reach.
        presenter.attachView(this)
        loadPage(currentPageNo)
        rxOnActivityResult = RxOnActivityResult(this)
        cv_loadingView.setOnClickReloadListener(object : LoadingView.OnClickReloadListener {
            override fun onClickReload() {
                currentPageNo = 1
                loadPage(currentPageNo)
            }
        })
        cv_order_list.setPullRefreshEnabled(true)
        cv_order_list.setAdapter(mAdapter)
        cv_order_list.setLoadMoreEnabled(true)
        cv_order_list.setOnPullRefreshListener(object : SMRefreshRecyclerView.PullRefreshCallback {
            override fun onPullRefresh() {
                currentPageNo = 1
                loadPage(currentPageNo)
            }
        })
        cv_order_list.setOnLoadMoreListener(object : SMRefreshRecyclerView.LoadMoreCallback {
            override fun onLoadMore() {
                loadNextPage()
            }
        })
        mAdapter.setItemClickListener(object : MySpecialOrderListAdapter.OnListItemClickListener {
            override fun onItemClick(tradePriceId: Long) {
                SpecialOrderDetailActivity.start(this@SpecialOrderListActivity, tradePriceId)
            }
        })
        // Date filter: 1 = all orders, 2 = last six months, 3 = last three months
        val chooseDateDialog = ChooseDateDialog.Builder(this).setContentButton { dialog, which ->
            when (which) {
                1 -> {
                    tv_time.text = "所有订单"
                    request.time = null
                    currentPageNo = 1
                    loadPage(currentPageNo)
                }
                2 -> {
                    tv_time.text = "最近半年订单"
                    request.time = 6
                    currentPageNo = 1
                    loadPage(currentPageNo)
                }
                3 -> {
                    tv_time.text = "最近三个月订单"
                    request.time = 3
                    currentPageNo = 1
                    loadPage(currentPageNo)
                }
            }
            dialog?.dismiss()
        }.create()
        // The arrow is reset on any dismiss, including the dismiss that follows a selection.
        chooseDateDialog.setOnDismissListener { iv_arrow.setBackgroundResource(R.drawable.ic_arrow_down) }
        ll_change_date.setOnClickListener {
            iv_arrow.setBackgroundResource(R.drawable.ic_arrow_up)
            chooseDateDialog.show()
        }

    }

    private fun loadPage(pageNo: Int) {
        request.pageNo = pageNo
        presenter.getSpecialOrderList(request)
    }

    /**
     * Uses currentPageNo unchanged because the previous success already advanced it.
     */
    private fun loadNextPage() {
        loadPage(currentPageNo)
    }

    override fun complete() {

    }

    override fun showError(e: Throwable?) {

    }

    /**
     * Detaching first keeps late presenter callbacks from touching views that are being torn down.
     */
    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun getSpecialOrderListSuccess(response: SpecialOrderListResponse) {
        if (response.page != null) {
            // Page 1 means a reload or a new filter, so the list is replaced; any other page is
            // appended.
            if (currentPageNo == 1) {
                cv_order_list.refreshComplete()
                mAdapter.setData(response.page!!)
            } else {
                cv_order_list.startLoadMore()
                mAdapter.addData(response.page!!)
            }
            // For example, with total 25 the flag stays on after two pages (20 < 25) and turns off
            // after the third (25 is not < 25).
            cv_order_list.setLoadMoreEnabled(mAdapter.list.size < response.total)
            currentPageNo++
        } else {
            // A missing page on page 1 empties the list. On later pages it changes nothing and
            // leaves the counter where it is, so the next load-more asks for the same page again.
            if (currentPageNo == 1) {
                mAdapter.clearData()
                cv_order_list.refreshComplete()
            }
        }
        cv_loadingView.hide()

    }

    override fun getSpecialOrderListFail(msg: String?) {
        // With nothing shown, the full-screen error offers a reload; otherwise a toast keeps the
        // existing rows visible.
        if (mAdapter.list.isEmpty()) {
            cv_loadingView.showError(msg)
        } else {
            AppUtils.makeLongToast(msg)
        }
        // Both indicators are reset because the failed request may have come from either a
        // pull-refresh or a load-more.
        cv_order_list.refreshComplete()
        cv_order_list.startLoadMore()
    }

}

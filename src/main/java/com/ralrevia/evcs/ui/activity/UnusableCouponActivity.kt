/*
 * Lists coupons of one kind, chosen by the "type" extra passed to start, with pull-to-refresh,
 * load-more and a reload view. One CouponListReq is kept and mutated: loadPage sets its page
 * number and sends it. The success callback reads that same number to decide whether to replace or
 * append the adapter items.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.view.LoadingView
import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView
import com.ralrevia.evcs.http.request.CouponListReq
import com.ralrevia.evcs.http.response.CouponListResponse
import com.ralrevia.evcs.presenter.CouponListPresenter
import com.ralrevia.evcs.ui.adapter.CouponListAdapter
import kotlinx.android.synthetic.main.activity_unusable_coupon.*
import unnamed.AppUtils
import unnamed.CouponListContract

/**
 * 已使用 / 已过期的优惠券
 */
class UnusableCouponActivity : EvcsBaseActivity(), CouponListContract.View {

    companion object {
        fun start(context: Context, type: String) {
            context.startActivity(Intent(context, UnusableCouponActivity::class.java).putExtra("type", type))
        }
    }

    private val presenter = CouponListPresenter()
    private val adapter by lazy { CouponListAdapter(this) }
    /**
     * Shared by every load, and its pageNo is what the callbacks compare against.
     */
    private val request = CouponListReq(1, 10, "USED")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unusable_coupon)
        initViews()
    }

    override fun initViews() {
        presenter.attachView(this)
        // A missing extra falls back to "USED"; any other value gets the expired-coupon title and
        // empty text.
        request.type = intent.getStringExtra("type") ?: "USED"
        val used = request.type == "USED"
        cv_titleBarView.setTextTitle(if (used) "使用记录" else "已过期优惠券")
        cv_coupon_list.setEmptyText(if (used) "暂无已使用的优惠券~" else "暂无已过期的优惠券~")
        cv_coupon_list.setAdapter(adapter)
        cv_coupon_list.setPullRefreshEnabled(true)
        cv_coupon_list.setOnPullRefreshListener(object : SMRefreshRecyclerView.OnPullRefreshListener {
            override fun onPullRefresh() = loadPage(1)
        })
        cv_coupon_list.setOnLoadMoreListener(object : SMRefreshRecyclerView.OnLoadMoreListener {
            // Asks for the page after the last requested one.
            override fun onLoadMore() = loadPage(request.pageNo + 1)
        })
        cv_loadingView.setOnClickReloadListener(object : LoadingView.OnClickReloadListener {
            override fun onClickReload() = loadPage(1)
        })
        loadPage(1)
    }

    private fun loadPage(pageNo: Int) {
        request.pageNo = pageNo
        presenter.getCouponList(request)
    }

    override fun getCouponListSuccess(response: CouponListResponse) {
        val page = response.page ?: emptyList()
        // Page 1 (first load, pull refresh or reload) replaces the list, and later pages append. A
        // null page counts as empty.
        if (request.pageNo == 1) adapter.setItems(page) else adapter.addItems(page)
        cv_coupon_list.refreshComplete()
        cv_coupon_list.loadMoreComplete()
        // Load-more stays on while fewer items are shown than total: with total 23 and 20 items
        // shown it stays on, and at 23 it turns off.
        cv_coupon_list.setLoadMoreEnabled(adapter.items.size < response.total)
        cv_loadingView.hide()
    }

    override fun getCouponListFail(msg: String?) {
        // With nothing shown, the full-screen error with its reload button appears; otherwise the
        // list stays and a toast shows the message.
        if (adapter.items.isEmpty()) cv_loadingView.showError(msg) else AppUtils.makeLongToast(msg)
        cv_coupon_list.refreshComplete()
        cv_coupon_list.loadMoreComplete()
    }

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}

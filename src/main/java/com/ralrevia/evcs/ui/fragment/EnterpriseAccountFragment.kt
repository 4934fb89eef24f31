/*
 * Shows the enterprise name, a paged list of limit details and a way to leave the enterprise,
 * acting as the view for two presenters that are attached in initViews and detached in onDestroy.
 * Paging state lives in currentPage: a pull refresh resets it to START_PAGE, each request sends it
 * with PAGE_SIZE, and getLimitDetailSuccess advances it only when a full page arrives. Leaving
 * runs as a chain of callbacks: the button asks the presenter to check the condition,
 * checkLeaveSuccess requests a code, removeSuccess opens LeaveEnterpriseActivity, and an OK result
 * from it finishes the host activity.
 */
package com.ralrevia.evcs.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView
import com.ralrevia.evcs.http.request.LimitDetailRequest
import com.ralrevia.evcs.http.response.LimitDetailResponse
import com.ralrevia.evcs.http.response.UserInfoResponse
import com.ralrevia.evcs.presenter.CompanyPresenter
import com.ralrevia.evcs.presenter.LimitDetailPresenter
import com.ralrevia.evcs.ui.activity.LeaveEnterpriseActivity
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import unnamed.AppUtils
import unnamed.CompanyInfoContract
import unnamed.LimitDetailContract
import unnamed.NormalLimitDetailAdapter

/**
 * 企业账户：企业信息、额度明细、离开企业
 */
class EnterpriseAccountFragment : EvcsBaseFragment(), CompanyInfoContract.View, LimitDetailContract.View {

    companion object {
        /**
         * Rows asked for per request; a response with fewer rows than this is taken as the last
         * page.
         */
        const val PAGE_SIZE = 15
        const val START_PAGE = 1
        /**
         * Request code that onActivityResult matches to recognise the result of the leave screen.
         */
        const val REQUEST_LEAVE = 1
    }

    private val companyPresenter by lazy { CompanyPresenter() }
    private val limitPresenter by lazy { LimitDetailPresenter() }
    private val detailAdapter = NormalLimitDetailAdapter()
    /**
     * Page the next request asks for; while it equals START_PAGE, the response replaces the list
     * instead of being appended to it.
     */
    private var currentPage = START_PAGE
    private lateinit var detailList: SMRefreshRecyclerView

    override fun isPrimaryFragment(): Boolean = true

    override fun getFragmentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_enterprise_account, container, false)
    }

    override fun initViews() {
        companyPresenter.attachView(this)
        limitPresenter.attachView(this)
        // requireView throws if the fragment has no view yet, so this relies on initViews running
        // after getFragmentView has created the layout.
        detailList = requireView().findViewById(R.id.urv_limit_detail_list)!!
        detailList.setAdapter(detailAdapter)
        detailList.addItemDecoration(StickyRecyclerHeadersDecoration(detailAdapter))
        detailList.setOnPullRefreshListener(object : SMRefreshRecyclerView.PullRefreshCallback {
            override fun onPullRefresh() {
                // Resetting to the first page makes the response replace the list and turns
                // load-more back on in requestData.
                currentPage = START_PAGE
                requestData()
            }
        })
        detailList.setOnLoadMoreListener(object : SMRefreshRecyclerView.LoadMoreCallback {
            override fun onLoadMore() {
                // No page change here: currentPage was already advanced when the last full page
                // arrived.
                requestData()
            }
        })
        requireView().findViewById<TextView>(R.id.tv_leave_enterprise)!!
                .setOnClickListener { companyPresenter.checkLeaveCondition() }
        // Company info and the first page are requested together, and each result comes back
        // through its own callback below.
        companyPresenter.getCompanyInfo()
        requestData()
    }

    private fun requestData() {
        // A short page earlier disabled load-more, so a first-page request turns it on again.
        if (currentPage == START_PAGE) {
            detailList.setLoadMoreEnabled(true)
        }
        limitPresenter.getLimitDetail(LimitDetailRequest(currentPage, PAGE_SIZE))
    }

    override fun getCompanyInfoSuccess(response: UserInfoResponse) {
        requireView().findViewById<TextView>(R.id.tv_enterprise_name)!!.text = response.enterpriseName
    }

    override fun getCompanyInfoFail(message: String?) {
        AppUtils.makeLongToast(message)
    }

    override fun checkLeaveSuccess() {
        companyPresenter.getCode()
    }

    override fun checkLeaveFail(message: String?) {
        AppUtils.makeLongToast(message)
    }

    /** 离开企业的验证码已发送 */
    override fun removeSuccess() {
        startActivityForResult(Intent(requireContext(), LeaveEnterpriseActivity::class.java), REQUEST_LEAVE)
    }

    override fun removeFail(message: String?) {
        AppUtils.makeLongToast(message)
    }

    override fun getLimitDetailSuccess(limitDetail: LimitDetailResponse) {
        // The first page ends the refresh indicator and replaces the adapter rows; later pages
        // append to them.
        if (currentPage == START_PAGE) {
            detailList.refreshComplete()
            detailAdapter.setData(limitDetail.details)
        } else {
            detailList.startLoadMore()
            detailAdapter.addData(limitDetail.details)
        }
        // With PAGE_SIZE 15, a response of 15 rows moves currentPage from 1 to 2, while a response
        // of 7 rows disables load-more and leaves the page unchanged.
        if (limitDetail.details.size < PAGE_SIZE) {
            detailList.setLoadMoreEnabled(false)
        } else {
            currentPage++
        }
    }

    override fun getLimitDetailFail(message: String?) {
        AppUtils.makeLongToast(message)
        // Both indicators are reset whichever request failed, and currentPage is untouched, so the
        // next attempt asks for the same page.
        detailList.refreshComplete()
        detailList.startLoadMore()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the leave screen closes the host activity; a cancel leaves the
        // user here.
        if (requestCode == REQUEST_LEAVE && resultCode == Activity.RESULT_OK) {
            requireActivity().finish()
        }
    }

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }

    override fun onDestroy() {
        companyPresenter.detachView()
        limitPresenter.detachView()
        super.onDestroy()
    }
}

/*
 * Shows one page-by-page coupon list, filtered by the type that newInstance stores in the
 * arguments. initViews attaches the presenter and requests page 1. Pull-to-refresh, load-more and
 * the reload button all go through loadPage with the shared request object. The presenter answers
 * through getCouponListSuccess or getCouponListFail. currentPageNo is the state these paths share:
 * page 1 replaces the adapter items, any later page appends to them.
 */
package com.ralrevia.evcs.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.base.view.LoadingView
import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView
import com.ralrevia.evcs.http.request.CouponListReq
import com.ralrevia.evcs.http.response.CouponListResponse
import com.ralrevia.evcs.presenter.CouponListPresenter
import com.ralrevia.evcs.ui.activity.CouponActivity
import com.ralrevia.evcs.ui.adapter.CouponListAdapter
import kotlinx.android.synthetic.main.fragment_coupon_list.*
import unnamed.AppUtils
import unnamed.CouponListContract

class CouponListFragment : EvcsBaseFragment(), CouponListContract.View {

    override fun getFragmentView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_coupon_list, container, false)
    }

    // Only lists that are not filtered by a coupon type count as primary
    override fun isPrimaryFragment(): Boolean {
        return request.type != "REDUCE" && request.type != "MORE" && request.type != "DISCOUNT"
    }

    private val presenter =
            CouponListPresenter()

    /**
     * Holds the next page to request, and moves forward only after a successful response that
     * carries a page.
     */
    private var currentPageNo = 1

    private val adapter: CouponListAdapter by lazy { CouponListAdapter(requireContext()) }

    /**
     * This one request object is reused for every call, with a page size of 10; loadPage changes
     * its page number, and onCreate may set its type.
     */
    private val request = CouponListReq(currentPageNo, 10, "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With arguments present but no "type" key, the type becomes "ALL"; with no arguments
            // at all it stays "".
            request.type = it.getString("type", "ALL")
        }
    }

    override fun initViews() {
        presenter.setView(this)
        loadPage(currentPageNo)
        cv_loadingView.setOnClickReloadListener(object : LoadingView.OnClickReloadListener {
            override fun onClickReload() {
                (requireActivity() as CouponActivity).getCount()
                currentPageNo = 1
                loadPage(currentPageNo)
            }

        })
        cv_coupon_list.setPullRefreshEnabled(true)
        cv_coupon_list.setAdapter(adapter)

        cv_coupon_list.setLoadMoreEnabled(true)
        cv_coupon_list.setOnPullRefreshListener(object : SMRefreshRecyclerView.OnPullRefreshListener {
            override fun onPullRefresh() {
                currentPageNo = 1
                loadPage(currentPageNo)
            }
        })
        cv_coupon_list.setOnLoadMoreListener(object : SMRefreshRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                // currentPageNo already points past the last loaded page, because every success
                // increments it.
                fetchCurrentPage()
            }
        })
        // Any other type keeps the list's default empty text.
        when (request.type) {
            "REDUCE" -> {
                cv_coupon_list.setEmptyText("暂无立减券~")
            }
            "MORE" -> {
                cv_coupon_list.setEmptyText("暂无多次券~")
            }
            "DISCOUNT" -> {
                cv_coupon_list.setEmptyText("暂无折扣券~")
            }
        }
    }

    private fun loadPage(currentPage: Int) {
        request.pageNo = currentPage
        presenter.getCouponList(request)
    }

    private fun fetchCurrentPage() {
        loadPage(currentPageNo)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun getCouponListSuccess(response: CouponListResponse) {
        response.page?.let {
            if (currentPageNo == 1) {
                cv_coupon_list.refreshComplete()
                adapter.setItems(it)
            } else {
                cv_coupon_list.loadMoreComplete()
                adapter.addItems(it)
            }
            // Load-more stays enabled while fewer items are shown than the total; with a total of
            // 25 and pages of 10, it turns off once page 3 brings the count to 25.
            cv_coupon_list.setLoadMoreEnabled(adapter.items.size < response.total)
            currentPageNo++
        }
        // The loading view is hidden even when the response has no page.
        cv_loadingView.hide()
    }


    override fun getCouponListFail(message: String?) {
        // An empty list gets the full error view, and a filled list keeps its items and shows a
        // toast. currentPageNo is unchanged, so a retry asks for the same page again.
        if (adapter.items.isEmpty()) {
            cv_loadingView.showError(message)
        } else {
            AppUtils.makeLongToast(message)
        }
        // Both indicators are stopped because it is unknown whether a refresh or a load-more
        // failed.
        cv_coupon_list.refreshComplete()
        cv_coupon_list.loadMoreComplete()
    }

    override fun complete() {
    }

    override fun showError(p0: Throwable?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The type is passed through the arguments Bundle, which onCreate reads back.
         */
        fun newInstance(type: String): CouponListFragment {
            return CouponListFragment().apply {
                arguments = Bundle().apply {
                    putString("type", type)
                }
            }
        }
    }
}

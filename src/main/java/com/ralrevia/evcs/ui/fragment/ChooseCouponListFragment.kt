/*
 * Shows one category of available coupons as a paged list and returns the coupon the user taps to
 * the host activity. The category comes from the fragment arguments, and the billing and coupon
 * ids come from the activity intent; all three are stored in one shared request object that the
 * presenter queries. Page 1 replaces the adapter data and later pages are appended. The page
 * counter advances only after a successful response, so pull-refresh, reload and load-more all
 * work off the same counter. The presenter is attached in initViews and detached in onDestroy.
 */
package com.ralrevia.evcs.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.base.view.LoadingView
import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView
import com.ralrevia.evcs.http.request.AvaCouponListReq
import com.ralrevia.evcs.http.response.CouponListResponse
import com.ralrevia.evcs.presenter.ChooseCouponListPresenter
import com.ralrevia.evcs.ui.activity.ChooseCouponActivity
import unnamed.AppUtils
import unnamed.ChooseCouponListAdapter
import unnamed.ChooseCouponListContract

/**
 * 选择优惠券列表页
 */
class ChooseCouponListFragment : EvcsBaseFragment(), ChooseCouponListContract.View {

    /**
     * Presenter that runs the coupon queries and reports back through getCouponListSuccess or
     * getCouponListFail.
     */
    private val mPresenter = ChooseCouponListPresenter()

    // 优惠券列表适配器
    private val mAdapter: ChooseCouponListAdapter by lazy {
        ChooseCouponListAdapter(requireContext())
    }
    // 当前查询的页码
    private var mCurRequestPageNo = 1

    // 优惠券列表查询参数
    private val request: AvaCouponListReq = AvaCouponListReq(0, 0, mCurRequestPageNo, 10, "")

    /**
     * Inflates the coupon list layout; initViews looks up the list and loading views in it by id.
     */
    override fun getFragmentView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_choose_coupon_list, container, false)
    }

    /**
     * Returns false for the REDUCE, DISCOUNT and MORE types and true for anything else, including
     * the default ALL.
     */
    override fun isPrimaryFragment(): Boolean {
        return when (request.type) {
            "REDUCE" -> false
            "DISCOUNT" -> false
            "MORE" -> false
            else -> true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If the "type" key is absent, the type falls back to "ALL"; if there are no arguments
            // at all, the type is left as it was.
            request.type = it.getString("type", "ALL")
        }
    }

    override fun initViews() {
        mPresenter.attachView(this)
        // Both ids default to 0 when the intent has no such extra.
        request.billingId = requireActivity().intent.getLongExtra("billing_id ", 0)
        request.couponId = requireActivity().intent.getLongExtra("coupon_id ", 0)
        getList(mCurRequestPageNo)
        requireView().findViewById<LoadingView>(R.id.cv_loadingView)!!.setOnClickReloadListener(object : LoadingView.OnClickReloadListener {
            // A reload fetches the count again from the host activity and restarts paging from
            // page 1.
            override fun onClickReload() {
                (requireActivity() as ChooseCouponActivity).getCount()
                mCurRequestPageNo = 1
                getList(mCurRequestPageNo)
            }
        })
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_coupon_list)!!.setPullRefreshEnabled(true)
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_coupon_list)!!.setAdapter(mAdapter)
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_coupon_list)!!.setLoadMoreEnabled(true)

        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_coupon_list)!!.setOnPullRefreshListener(object : SMRefreshRecyclerView.OnPullRefreshListener {
            override fun onPullRefresh() {
                mCurRequestPageNo = 1
                getList(mCurRequestPageNo)
            }
        })
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_coupon_list)!!.setOnLoadMoreListener(object : SMRefreshRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadMore()
            }
        })
        // Empty text is set only for the three named types; ALL keeps the list's default text.
        when (request.type) {
            "REDUCE" -> {
                requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_coupon_list)!!.setEmptyText("暂无立减券~")
            }
            "DISCOUNT" -> {
                requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_coupon_list)!!.setEmptyText("暂无折扣券~")
            }
            "MORE" -> {
                requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_coupon_list)!!.setEmptyText("暂无多次券~")
            }
        }
        mAdapter.setOnCouponSelectListener(object : ChooseCouponListAdapter.OnCouponSelectListener {
            override fun onCouponSelected(couponId: Long) {
                // The chosen id goes back to the caller under the same "coupon_id " key that was
                // read from the intent, and then the screen closes.
                requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("coupon_id ", couponId))
                requireActivity().finish()
            }
        })
    }

    private fun getList(pageNo: Int) {
        request.pageNo = pageNo
        mPresenter.getCouponList(request)
    }

    /**
     * No increment is needed here, because the counter already holds the next page: after page 1
     * loads successfully it is 2.
     */
    private fun loadMore() {
        getList(mCurRequestPageNo)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun getCouponListSuccess(response: CouponListResponse) {
        // A null page leaves the list and counter unchanged, but the loading view is still hidden.
        if (response.page != null) {
            if (mCurRequestPageNo == 1) {
                requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_coupon_list)!!.refreshComplete()
                mAdapter.setData(response.page!!)
            } else {
                requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_coupon_list)!!.loadMoreComplete()
                mAdapter.addData(response.page!!)
            }
            // Load-more stays on only while fewer items are shown than the server total: with 10
            // of 25 it stays on, and with 10 of 10 it turns off.
            requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_coupon_list)!!.setLoadMoreEnabled(mAdapter.getDataList().size < response.total)
            mCurRequestPageNo++
        }
        requireView().findViewById<LoadingView>(R.id.cv_loadingView)!!.hide()
    }

    override fun getCouponListFail(message: String?) {
        // With no data on screen, the error replaces the list in the loading view; otherwise a
        // toast keeps the loaded items visible.
        if (mAdapter.getDataList().isEmpty()) {
            requireView().findViewById<LoadingView>(R.id.cv_loadingView)!!.showError(message)
        } else {
            AppUtils.makeLongToast(message)
        }
        // Both spinners are stopped, because the failed call may have come from either a refresh
        // or a load-more.
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_coupon_list)!!.refreshComplete()
        requireView().findViewById<SMRefreshRecyclerView>(R.id.cv_coupon_list)!!.loadMoreComplete()
    }

    override fun complete() {
    }

    override fun showError(throwable: Throwable?) {
    }

    // 创建 Fragment 实例
    companion object {
        /**
         * Puts the type into the arguments, where onCreate reads it into the request.
         */
        fun newInstance(type: String): ChooseCouponListFragment {
            val fragment = ChooseCouponListFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}

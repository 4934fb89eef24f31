/*
 * Shows a paged, pull-to-refresh list of sites for an area and position, fetched through a
 * presenter and bound into a data-binding adapter. The host supplies the area, position and filter
 * tags through setData and setFilter. A refresh or load-more builds a SiteListReq with a page size
 * of 10, and the presenter answers with getSiteListSuccess or getSiteListFail. mCurRequestPageNo
 * links each request to its callback and decides whether results replace the list or are appended
 * to it. Login and logout events reload the list only once a position has been set.
 */
package com.ralrevia.evcs.ui.fragment.site

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.amap.api.location.AMapLocationClient
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.base.view.LoadingView
import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView
import com.ralrevia.evcs.http.request.SiteListReq
import com.ralrevia.evcs.http.response.responseitem.Dict
import com.ralrevia.evcs.http.response.responseitem.Position
import com.ralrevia.evcs.http.response.responseitem.SiteDetail
import com.ralrevia.evcs.presenter.SiteListPresenter
import com.ralrevia.evcs.ui.activity.SiteDetailActivity
import kotlinx.android.synthetic.main.fragment_site_list_item.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppUtils
import unnamed.DataBindingAdapter
import unnamed.ItemSiteListBinding
import unnamed.LoginEvent
import unnamed.LogoutEvent
import unnamed.SiteListContract

class SiteListDistanceFragment : EvcsBaseFragment(), SiteListContract.View {
    private val mSiteListPresenter: SiteListContract.Presenter by lazy { SiteListPresenter() }
    private var mFilterTagCodes: ArrayList<String>? = null
    private var mPriceSort: String? = null
    private var mPosition: Position? = null
    private lateinit var mAdapter: DataBindingAdapter<SiteDetail, ItemSiteListBinding>
    private val mLocationClient by lazy { AMapLocationClient(requireActivity()) }
    /**
     * Page number of the latest request; the success callback reads it to choose between replacing
     * and appending.
     */
    private var mCurRequestPageNo: Int = 1
    private var mAreaCode = "028"
    private var mDistanceSort = "ASC"

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        // Requests carry mPosition, so reloading waits until a position exists.
        mPosition?.let { refresh() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: LogoutEvent) {
        mPosition?.let { refresh() }
    }


    /**
     * The ?. skips the refresh when the view is not created yet; initViews then starts it if a
     * position was given.
     */
    fun setData(areaCode: String, position: Position?) {
        mAreaCode = areaCode
        mPosition = position
        cv_refreshRecyclerView?.autoRefresh()
    }

    /**
     * Keeps only each tag's code. It does not reload by itself, and it expects a non-null list.
     */
    fun setFilter(mutTags: MutableList<Dict>?) {
        mFilterTagCodes = mutTags!!.mapTo(ArrayList()) { it.code }

    }

    fun refresh() {
        cv_refreshRecyclerView?.autoRefresh()
    }

    override fun getFragmentView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return layoutInflater.inflate(R.layout.fragment_site_list_item, container, false)
    }

    override fun initViews() {
        mSiteListPresenter.attachView(this)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        mAdapter = object : DataBindingAdapter<SiteDetail, ItemSiteListBinding>(requireContext(), R.layout.item_site_list) {
            override fun bindItem(binding: ItemSiteListBinding, detail: SiteDetail?, i: Int) {

                // Fresh params on every bind make the tags layout span the full width and wrap its
                // height.
                binding.tagsLayout.setLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
                binding.setSiteDetail(detail)
            }

        }
        cv_refreshRecyclerView.setOnPullRefreshListener(object : SMRefreshRecyclerView.OnPullRefreshListener {
            override fun onPullRefresh() {
                // The pull-triggered reload always restarts at page 1, after a 200 ms delay.
                Handler().postDelayed({
                    initData()
                }, 200)
            }
        })
        cv_refreshRecyclerView.setOnLoadMoreListener(object : SMRefreshRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                this@SiteListDistanceFragment.onLoadMore()
            }
        })
        cv_refreshRecyclerView.setOnItemClickListener(object : SMRefreshRecyclerView.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                val detail = mAdapter.getItem(position)
                SiteDetailActivity.start(requireContext(), detail.id)
            }
        })
        cv_refreshRecyclerView.setAdapter(mAdapter)
        cv_refreshRecyclerView.setLoadMoreEnabled(true)
        cv_refreshRecyclerView.setIdleCallBack(false)
        cv_loadingView.setOnClickReloadListener(object : LoadingView.OnClickReloadListener {
            override fun onClickReload() {
                initData()
            }
        })
        if (mPosition != null) {
            cv_refreshRecyclerView.autoRefresh()
        }

    }

    private fun initData() {
        loadList(1)
    }

    private fun onLoadMore() {
        // Derives the next page from the item count using integer division. For example, 20 items
        // gives 20/10+1 = 3, and 25 items also gives page 3.
        val currentPage = mAdapter.dataSize/10+1
        loadList(currentPage)
    }

    private fun loadList(pageIndex: Int) {
        mCurRequestPageNo = pageIndex
        // The page size of 10 must match the divisor used in onLoadMore.
        val req = SiteListReq(mAreaCode, mFilterTagCodes, mPosition, mCurRequestPageNo, 10, mPriceSort, mDistanceSort)
        mSiteListPresenter.getSiteList(req)
    }

    override fun getSiteListSuccess(total: Long, list: List<SiteDetail>) {
        // For page 1, the list is replaced, the refresh and loading indicators are cleared, and
        // the list scrolls back to the top when it is not empty.
        if (mCurRequestPageNo == 1) {
            cv_refreshRecyclerView.refreshComplete()
            cv_loadingView.hide()
            mAdapter.setData(list)
            if (list.size>0) {
                cv_refreshRecyclerView.smoothScrollToPosition(0)
            }
        } else {
            cv_refreshRecyclerView.startLoadMore()
            // Later pages are appended after the existing items.
            mAdapter.addData(list)
        }
        // Loading more stays enabled while fewer items are held than the server total. For
        // example, holding 30 of a total of 30 disables it.
        cv_refreshRecyclerView.setLoadMoreEnabled(mAdapter.dataSize < total)
    }

    /**
     * Shows the message as a toast and in the error view, whose reload button re-requests page 1.
     * Both list indicators are then reset.
     */
    override fun getSiteListFail(message: String?) {
        AppUtils.makeLongToast(message)
        cv_loadingView.showError(message)
        cv_refreshRecyclerView.refreshComplete()
        cv_refreshRecyclerView.startLoadMore()
    }

    override fun showError(e: Throwable?) {

    }

    override fun complete() {

    }


    override fun onDestroy() {
        // The location client is created lazily, so if it was never used, this line constructs it
        // just to stop it.
        mLocationClient.stopLocation()
        mSiteListPresenter.detachView()
        // Unregistering matches the registration done in initViews.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun isPrimaryFragment(): Boolean {
        return true
    }
}

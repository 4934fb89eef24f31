/*
 * Shows the signed-in user's collected sites as a paged list and reloads it when login, logout or
 * collect events arrive. Pull-to-refresh and load-more both go through loadList, which records the
 * requested page and sends a request with the stored position to the presenter. The presenter
 * answers through the success or fail callback. The success callback uses the recorded page number
 * to decide whether to replace the adapter data or append to it. initViews must run before any
 * load, because it attaches the presenter and creates the adapter.
 */
package com.ralrevia.evcs.ui.fragment.site

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.http.request.CollectionSiteListReq
import com.ralrevia.evcs.http.response.responseitem.Position
import com.ralrevia.evcs.http.response.responseitem.SiteDetail
import com.ralrevia.evcs.presenter.CollectionSiteListPresenter
import com.ralrevia.evcs.ui.activity.LoginActivity
import com.ralrevia.evcs.ui.activity.SiteDetailActivity
import kotlinx.android.synthetic.main.fragment_site_list_item.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppUtils
import unnamed.CollectEvent
import unnamed.CollectionSiteListContract
import unnamed.DataBindingAdapter
import unnamed.ItemSiteListBinding
import unnamed.LoginEvent
import unnamed.LogoutEvent
import unnamed.UserSession

class SiteListCollectionFragment : EvcsBaseFragment(), CollectionSiteListContract.View {
    private val mCollectionSiteListPresenter by lazy { CollectionSiteListPresenter() }
    private lateinit var mAdapter: DataBindingAdapter<SiteDetail, ItemSiteListBinding>
    override fun getFragmentView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_site_list_item, container, false)
    }

    /**
     * The position is sent as it stands, null included, in every request built by loadList.
     */
    private var mPosition: Position? = null
    /**
     * The safe call skips the refresh when the list view is not there yet; the stored position
     * still applies to the next load.
     */
    fun setData(position: Position?) {
        this.mPosition = position
        cv_refreshRecyclerView?.autoRefresh()
    }

    /**
     * The loading view is left in an error state with its button shown; only a successful
     * first-page reload hides it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        cv_loadingView.setButtonVisible(true)
        cv_loadingView.showError()
        cv_loadingView.setText("网络出错了…")
        cv_refreshRecyclerView.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: LogoutEvent) {
        cv_loadingView.showMessage("暂未登录，点击登录")
        cv_loadingView.setButtonVisible(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCollectEvent(event: CollectEvent) {
        cv_refreshRecyclerView.autoRefresh()
    }

    override fun initViews() {
        // This registration is paired with the unregister in onDestroy. A fragment that is
        // registered twice makes EventBus throw, so a rebuilt view finds it registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        if (!UserSession.isLoggedIn()) {
            cv_loadingView.showMessage("暂未登录，点击登录")
            cv_loadingView.setButtonVisible(false)
        }
        mCollectionSiteListPresenter.attachView(this)
        // Each bind resets the tags layout to full width and content height before the item is set
        // on the binding.
        mAdapter = object : DataBindingAdapter<SiteDetail, ItemSiteListBinding>(requireContext(), R.layout.item_site_list) {
            override fun bindItem(holder: ItemSiteListBinding, t: SiteDetail?, position: Int) {
                val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                holder.tagsLayout.layoutParams = layoutParams
                holder.siteDetail = t
            }
        }
        // After the 200 ms delay, initData restarts from page 1, or just ends the refresh when no
        // user is signed in.
        cv_refreshRecyclerView.setOnPullRefreshListener { Handler().postDelayed({ initData() }, 200) }
        cv_refreshRecyclerView.setOnLoadMoreListener { onLoadMore() }
        // The clicked row's site id comes from the adapter, so the position must index the current
        // adapter data.
        cv_refreshRecyclerView.setOnItemClickListener { _, _, position ->
            SiteDetailActivity.start(requireContext(), mAdapter.getItem(position).id)
        }
        cv_refreshRecyclerView.setAdapter(mAdapter)
        cv_refreshRecyclerView.setIdleCallBack(false)
        cv_refreshRecyclerView.setLoadMoreEnabled(true)
        cv_refreshRecyclerView.setEmptyText("暂未收藏场站")
        cv_refreshRecyclerView.setDividerHeight(requireContext().resources.getDimensionPixelOffset(R.dimen.dp_10))
        cv_loadingView.setOnClickReloadListener { initData() }
        cv_loadingView.setOnBgClickListener {
            LoginActivity.start(requireContext())
        }
        // The first load happens only for a signed-in user; signed-out users keep the prompt shown
        // above.
        if (UserSession.isLoggedIn()) {
            cv_refreshRecyclerView.autoRefresh()
        }
    }

    private fun initData() {
        if (UserSession.isLoggedIn()) {
            loadList(1)
        } else {
            cv_refreshRecyclerView.refreshComplete()
        }
    }

    /**
     * The success callback reads this to choose between replacing and appending, so it must hold
     * the page of the reply being handled.
     */
    private var mCurRequestPageNo = 1
    /**
     * For example, with 20 items loaded, 20 / 10 + 1 requests page 3.
     */
    private fun onLoadMore() {
        // pages hold 10 items; the next page follows the items already loaded
        loadList(mAdapter.getDataSize() / 10 + 1)
    }

    private fun loadList(pageIndex: Int) {
        this.mCurRequestPageNo = pageIndex
        // The page size of 10 must match the divisor in onLoadMore, or the next page number would
        // be wrong.
        val req = CollectionSiteListReq(mPosition, mCurRequestPageNo, 10)
        mCollectionSiteListPresenter.getCollectionSiteList(req)
    }


    /**
     * Page 1 replaces the list and scrolls to the top; any other page appends.
     */
    override fun getCollectionSiteListSuccess(total: Long, list: List<SiteDetail>) {
        if (mCurRequestPageNo == 1) {
            cv_refreshRecyclerView.refreshComplete()
            cv_loadingView.hide()
            mAdapter.setData(list)
            if (list.isNotEmpty()) {
                cv_refreshRecyclerView.smoothScrollToPosition(0)
            }
        } else {
            cv_refreshRecyclerView.startLoadMore()
            mAdapter.addData(list)
        }
        // Load-more stays enabled only while fewer items are loaded than the total; with a total
        // of 23 it turns off once all 23 are loaded.
        cv_refreshRecyclerView.setLoadMoreEnabled(mAdapter.getDataSize() < total)
    }

    /**
     * Both the refresh and load-more states are ended whatever page failed, so neither indicator
     * is left running.
     */
    override fun getCollectionSiteListFail(message: String?) {
        AppUtils.makeLongToast(message)
        cv_loadingView.showMessage(message)
        cv_refreshRecyclerView.refreshComplete()
        cv_refreshRecyclerView.startLoadMore()
    }

    /**
     * The presenter is detached so that it does not call back into a destroyed fragment.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mCollectionSiteListPresenter.detachView()
        super.onDestroy()
    }

    override fun complete() {

    }

    override fun showError(p0: Throwable?) {

    }

    override fun isPrimaryFragment(): Boolean {
        return true
    }
}

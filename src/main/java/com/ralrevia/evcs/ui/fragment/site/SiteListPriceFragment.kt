/*
 * Shows a paged list of sites from the presenter in a pull-to-refresh list, with a loading view
 * for errors and retries. Pull-to-refresh, load-more and the reload button all end in loadList.
 * loadList records the requested page number and sends the area, position, filter codes and sort
 * settings held in the fields. The presenter's success callback reads that page number to decide
 * whether to replace or append the rows. Login and logout events, refresh and setData each ask the
 * list to auto-refresh.
 */
package com.ralrevia.evcs.ui.fragment.site

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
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
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppUtils
import unnamed.DataBindingAdapter
import unnamed.ItemSiteListBinding
import unnamed.LoginEvent
import unnamed.LogoutEvent
import unnamed.SiteListContract

class SiteListPriceFragment : EvcsBaseFragment(), SiteListContract.View{

    private val mSiteListPresenter : SiteListContract.Presenter by lazy { SiteListPresenter() }

    //分页记录的页数
    private var mCurRequestPageNo:Int=1

    /**
     * Sent with every request; setData replaces both this and mPosition together.
     */
    var mAreaCode="028"
    var mPosition : Position? = null
    /**
     * Stays null until setFilter is called; after that it holds the latest tag codes.
     */
    private var mFilterTagCodes : ArrayList<String>? = null
    /**
     * In the shown code the price order never changes from ascending, and mDistanceSort stays
     * null.
     */
    private var mPriceSort="ASC"
    private var mDistanceSort : String?  = null
    /**
     * Assigned in initViews, so requestNextPage and the success callback rely on initViews having
     * run first.
     */
    private lateinit var mAdapter : DataBindingAdapter<SiteDetail, ItemSiteListBinding>

    override fun getFragmentView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_site_list_item,container,false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: LogoutEvent) {
        refresh()
    }

    override fun initViews() {
        // Registered when the views are first built (a rebuilt view finds it registered) and
        // unregistered in onDestroy, so login and logout events trigger a refresh as long as the
        // fragment exists.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        mSiteListPresenter.setView(this)

        mAdapter = object :DataBindingAdapter<SiteDetail, ItemSiteListBinding>(requireContext(),
            R.layout.item_site_list){
            override fun bindItem(binding: ItemSiteListBinding, item: SiteDetail?, position: Int) {
                // Layout params are set on every bind, so a recycled row's tags layout also fills
                // the width and wraps its height.
                binding.tagsLayout.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
                binding.setSiteDetail(item)
            }
        }

        // The fragment view must already exist here, or the `!!` throws.
        with(view!!.findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)!!){
            setOnPullRefreshListener(object : SMRefreshRecyclerView.OnPullRefreshListener {
                override fun onPullRefresh() {

                    // The first page is requested 200 ms after the pull, through a Handler on the
                    // calling thread's looper.
                    Handler().postDelayed({
                        requestFirstPage()
                    },200)

                }
            })

            setOnLoadMoreListener(object : SMRefreshRecyclerView.OnLoadMoreListener {
                override fun onLoadMore() {
                    requestNextPage()
                }
            })
            setOnItemClickListener(object : SMRefreshRecyclerView.OnItemClickListener {
                override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                    // The position indexes the adapter's data, and the detail screen opens with
                    // that site's id.
                    SiteDetailActivity.start(requireContext(),mAdapter.getItem(position).id)
                }
            })
            setAdapter(mAdapter)
            setLoadMoreEnabled(true)

            setIdleCallBack(false)
        }

        with(view!!.findViewById< LoadingView>(R.id.cv_loadingView)!!){
            // 监听数据重新加载
            setOnClickReloadListener(object : LoadingView.OnClickReloadListener {
                override fun onClickReload() {
                    requestFirstPage()
                }
            })
        }
    }

    /**
     * While there is no view, the new values are only stored and go out with the next request.
     */
    fun setData(areaCode:String,position:Position?){
        this.mAreaCode=areaCode
        this.mPosition=position
        this.view?.findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)?.autoRefresh()
    }

    fun setFilter(tags: List<Dict>?) {
        val tagCodes = ArrayList<String>()
        // Only codes are kept, in list order; the `!!` throws when tags is null, and an empty list
        // sends an empty code list instead of null.
        for (d in tags!!) {
            tagCodes.add(d.code)
        }
        // Setting a filter starts no request; the codes go out with the next load.
        mFilterTagCodes = tagCodes
    }

    fun refresh() {
        view?.findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)?.autoRefresh()
    }

    // 请求第一页的数据
    private fun requestFirstPage() {
        loadList(1)
    }
    // 请求下一页的数据
    private fun requestNextPage() {
        // Integer division over the page size of 10: with 20 rows loaded, 20 / 10 + 1 = 3.
        val nextPageNo = mAdapter.dataSize / 10 + 1
        loadList(nextPageNo)
    }

    private fun loadList(pageNo:Int) {
        this.mCurRequestPageNo = pageNo
        // The page size of 10 here must match the divisor in requestNextPage, or pages would
        // overlap or skip rows.
        val siteListReq = SiteListReq(mAreaCode, mFilterTagCodes, mPosition, mCurRequestPageNo, 10, mPriceSort, mDistanceSort)
        mSiteListPresenter.getSiteList(siteListReq)
    }


    override fun getSiteListSuccess(total: Long, list: List<SiteDetail>) {
        // A reply that comes after the view is gone has nothing to show.
        if (view == null) return
        // Page 1 replaces all rows, ends the refresh indicator and hides the loading view; any
        // later page appends its rows.
        if (mCurRequestPageNo == 1) {
            view!!.findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)!!.refreshComplete()
            view!!.findViewById<LoadingView>(R.id.cv_loadingView)!!.hide()
            mAdapter.setData(list)

            if (list.isNotEmpty()) {
                // Scrolling to the top happens only when a non-empty first page arrives.
                view!!.findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)!!.smoothScrollToPosition(0)
            }
        } else {
            view!!.findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)!!.startLoadMore()
            mAdapter.addData(list)
        }

        with(view!!.findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)!!){
            // Load-more stays on while fewer rows are held than the server total; with a total of
            // 23, it turns off once all 23 rows are loaded.
            setLoadMoreEnabled(mAdapter.dataSize < total)
        }

    }

    override fun getSiteListFail(failReason: String?) {
        if (view == null) return
        // A failure shows a toast and the error state, then resets both list indicators; the
        // reload button then requests page 1 again.
        AppUtils.makeLongToast(failReason)
        view!!.findViewById<LoadingView>(R.id.cv_loadingView)!!.showError(failReason)
        view!!.findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)!!.refreshComplete()
        view!!.findViewById<SMRefreshRecyclerView>(R.id.cv_refreshRecyclerView)!!.startLoadMore()
    }

    override fun onDestroy() {
        // The presenter is detached and the EventBus unregistered before the base class is
        // destroyed, so neither keeps calling into the fragment.
        mSiteListPresenter.detachView()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun isPrimaryFragment(): Boolean {
        return true
    }


    override fun complete() {

    }

    override fun showError(e: Throwable?) {

    }


}

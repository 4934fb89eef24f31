/*
 * Shows a paged list of charging sites for one area code, sorted by distance or by price and
 * narrowed by filters from SiteFilterActivity. Each change of sort or filter updates the request
 * fields and asks the list widget to refresh. The pull-refresh path then calls initData, which
 * goes through loadList to the presenter. The presenter answers through getSiteListSuccess or
 * getSiteListFail and then complete. mCurRequestPageNo decides whether a result replaces the list
 * or is appended. Distance sorting needs a position, which comes from the intent or from a
 * one-shot location request.
 */
package com.ralrevia.evcs.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.responseitem.Position
import com.ralrevia.evcs.http.response.responseitem.SiteDetail
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.view.LoadingView
import unnamed.LoadingDialog
import unnamed.RxOnActivityResult
import unnamed.SiteListContract
import unnamed.SiteListBinding
import unnamed.ItemSiteListBinding
import com.ralrevia.evcs.http.request.SiteListReq
import com.ralrevia.evcs.presenter.SiteListPresenter
import unnamed.DataBindingAdapter
import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_site_list.*
import unnamed.PermissionDialog
import unnamed.LocationManager
import unnamed.ToastUtil

class SiteListActivity : EvcsBaseActivity(), SiteListContract.View {

    companion object {
        private const val INTENT_KEY_AREA_CODE = "intent_key_area_code"
        private const val INTENT_KEY_POSITION = "intent_key_position"

        @JvmStatic
        fun start(context: Context, areaCode: String?, position: Position?) {
            val intent = Intent(context, SiteListActivity::class.java)
            intent.putExtra(INTENT_KEY_AREA_CODE, areaCode)
            intent.putExtra(INTENT_KEY_POSITION, position)
            context.startActivity(intent)
        }
    }

    /**
     * The lazy fields are created on first use. All of them take this activity, so none may be
     * touched before the activity exists.
     */
    private val mRxOnActivityResult by lazy { RxOnActivityResult(this) }
    private val mSiteListPresenter: SiteListContract.Presenter by lazy { SiteListPresenter() }
    private val mRxPermissions by lazy { RxPermissions(this) }
    private val mLocationClient by lazy { AMapLocationClient(this) }
    private val mLoadingDialog by lazy { LoadingDialog(this) }

    private lateinit var mBinding: SiteListBinding
    private lateinit var mAdapter: DataBindingAdapter<SiteDetail, ItemSiteListBinding>

    private var mAMapLocationListener: AMapLocationListener? = null
    private var mAreaCode: String? = null
    private var mPosition: Position? = null
    /**
     * A null filter or sort field is passed to SiteListReq as null. filterResult turns an empty
     * tag or charge-type list into null, so these lists are either null or non-empty.
     */
    private var isFree: Boolean? = null
    private var mMultiChoTags: ArrayList<String>? = null
    private var mChargeTypes: ArrayList<String>? = null
    private var mPriceSort: String? = null
    /**
     * Starts as distance sort. initViews switches to price sort when no position is known, because
     * distance sorting needs one.
     */
    private var mDistanceSort: String? = "ASC"
    /**
     * Holds the page of the request in flight, so the result callbacks know whether to replace or
     * append.
     */
    private var mCurRequestPageNo = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_site_list)
        mAreaCode = intent.getStringExtra(INTENT_KEY_AREA_CODE)
        mPosition = intent.getParcelableExtra(INTENT_KEY_POSITION)
        // One-shot listener: it unregisters itself on the first callback whether or not the fix
        // succeeded. On failure it stays set, so a later tap can register it again.
        mAMapLocationListener = object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                mLoadingDialog.dismiss()
                mLocationClient.unRegisterLocationListener(mAMapLocationListener)
                if (location != null && location.errorCode == 0) {
                    // Keeps the fix for this screen and also stores it in LocationManager for
                    // other screens. The listener is then cleared because a known position skips
                    // the location branch from now on.
                    mPosition = Position(location.latitude, location.longitude)
                    LocationManager.setCurrentPosition(Position(location.latitude, location.longitude))
                    mAMapLocationListener = null
                    // A disabled sort button marks the active sort. Exactly one of the two is
                    // disabled after each switch.
                    tv_sortDistanceBtn.isEnabled = false
                    tv_sortPriceBtn.isEnabled = true
                    distanceSort()
                } else {
                    ToastUtil.show(this@SiteListActivity, "定位失败，请重试")
                }
            }
        }
        initViews()
    }

    override fun initViews() {
        mSiteListPresenter.attachView(this)

        cv_titleBarView.setRightButtonClickListener(View.OnClickListener { finish() })

        // Distance sorting runs only after ACCESS_FINE_LOCATION is granted. With a known position
        // it sorts at once; without one it shows a loading dialog and waits for the location
        // listener.
        tv_sortDistanceBtn.setOnClickListener { distanceSortBtn ->
            mRxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribeBy(onNext = { permission ->
                        if (permission.granted) {
                            if (mPosition != null) {
                                distanceSortBtn.isEnabled = false
                                tv_sortPriceBtn.isEnabled = true
                                distanceSort()
                            } else {
                                mLoadingDialog.show("正在定位中...")
                                mLocationClient.setLocationListener(mAMapLocationListener)
                                mLocationClient.startLocation()
                            }
                        } else {
                            // When rationale should not be shown after a denial, the system will
                            // not ask again. In that case PermissionDialog is shown instead.
                            if (!permission.shouldShowRequestPermissionRationale) {
                                PermissionDialog.show(this, "定位")
                            }
                        }
                    })
        }

        tv_sortPriceBtn.setOnClickListener {
            it.isEnabled = false
            tv_sortDistanceBtn.isEnabled = true
            priceSort()
        }

        tv_filterBtn.setOnClickListener {
            // Passes the current filter to the filter screen. The new filter is applied only on
            // RESULT_OK with a non-null intent; cancelling leaves the list unchanged.
            mRxOnActivityResult
                    .startForResult(SiteFilterActivity.start(this, isFree, mChargeTypes, mMultiChoTags))
                    .subscribe { (code, intent) ->
                        if (code == Activity.RESULT_OK && intent != null) {
                            filterResult(intent.getBooleanExtra("site_is_free", false),
                                    intent.getStringArrayListExtra("site_charge_types"),
                                    intent.getStringArrayListExtra("site_filter_tags"))
                        }
                    }
        }

        mAdapter = object : DataBindingAdapter<SiteDetail, ItemSiteListBinding>(this, R.layout.item_site_list) {
            override fun bindItem(binding: ItemSiteListBinding, itemData: SiteDetail?, position: Int) {
                binding.siteDetail = itemData
            }
        }

        cv_refreshRecyclerView.setOnPullRefreshListener(object : SMRefreshRecyclerView.OnPullRefreshListener {
            override fun onPullRefresh() {
                // A pull always restarts from page 1, after a 500 ms delay.
                Handler().postDelayed({ initData() }, 500)
            }
        })
        cv_refreshRecyclerView.setOnLoadMoreListener(object : SMRefreshRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                this@SiteListActivity.onLoadMore()
            }
        })
        cv_refreshRecyclerView.setOnItemClickListener(object : SMRefreshRecyclerView.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView?, view: View?, position: Int) {
                // Opens the detail screen for the tapped item, using the item's position in the
                // adapter.
                SiteDetailActivity.start(this@SiteListActivity, mAdapter.getItem(position).id)
            }
        })
        cv_refreshRecyclerView.setAdapter(mAdapter)

        cv_loadingView.setOnClickReloadListener(object : LoadingView.OnClickReloadListener {
            override fun onClickReload() {
                initData()
            }
        })

        // Falls back to ascending price when neither the intent nor a location fix supplied a
        // position.
        if (mPosition == null) {
            tv_sortPriceBtn.isEnabled = false
            tv_sortDistanceBtn.isEnabled = true
            mPriceSort = "ASC"
            mDistanceSort = null
        }
        initData()
    }

    private fun initData() {
        loadList(1)
    }

    private fun onLoadMore() {
        // Pages hold 10 items, matching the page size in loadList. For example, 20 loaded items
        // request page 20 / 10 + 1 = 3.
        loadList(mAdapter.dataSize / 10 + 1)
    }

    private fun loadList(pageIndex: Int) {
        // Without an area code no request is sent, so neither result callback runs.
        if (mAreaCode != null) {
            mCurRequestPageNo = pageIndex
            val siteListReq = SiteListReq(mAreaCode!!, isFree, mMultiChoTags, mChargeTypes,
                    mPosition, mCurRequestPageNo, 10, mPriceSort, mDistanceSort)
            mSiteListPresenter.getSiteList(siteListReq)
        }
    }

    override fun getSiteListSuccess(total: Long, list: List<SiteDetail>) {
        // A page-1 result replaces the data and scrolls to the top. The loading view is hidden
        // only if the list was empty before. Later pages are appended.
        if (mCurRequestPageNo == 1) {
            if (mAdapter.dataSize == 0) {
                cv_loadingView.hide()
            }
            mAdapter.setData(list)
            if (list.isNotEmpty()) {
                cv_refreshRecyclerView.smoothScrollToPosition(0)
            }
        } else {
            mAdapter.addData(list)
        }
        // Load-more stays on while fewer than total items are loaded. With total 23, loading page
        // 3 brings dataSize to 23 and turns it off.
        cv_refreshRecyclerView.setLoadMoreEnabled(mAdapter.dataSize < total)
    }

    override fun getSiteListFail(message: String?) {
        // A failed first load on an empty list shows the error view with its reload action and no
        // toast. Every other failure keeps the current items and shows a toast, using the server
        // message or a fallback text.
        if (mCurRequestPageNo == 1) {
            if (mAdapter.dataSize == 0) {
                cv_loadingView.showError()
                return
            }
        }
        ToastUtil.show(this, message ?: "加载数据失败了")
    }

    override fun onDestroy() {
        // Stops and releases the location client and detaches the presenter before the base class
        // tears the activity down.
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
        mSiteListPresenter.detachView()
        super.onDestroy()
    }

    override fun showError(e: Throwable?) {
    }

    /**
     * Distance and price sort are mutually exclusive: setting one clears the other before the
     * refresh.
     */
    fun distanceSort() {
        mDistanceSort = "ASC"
        mPriceSort = null
        cv_refreshRecyclerView.autoRefresh()
    }

    fun priceSort() {
        mPriceSort = "ASC"
        mDistanceSort = null
        cv_refreshRecyclerView.autoRefresh()
    }

    fun filterResult(isFree: Boolean?, chargeTypes: ArrayList<String>?, mutTags: ArrayList<String>?) {
        // filterSelected marks the filter button as active when isFree is true or either list is
        // non-empty. The elvis operator binds tighter than ||, so a null isFree counts as false.
        mBinding.filterSelected = isFree ?: false
                || (mutTags != null && mutTags.isNotEmpty())
                || (chargeTypes != null && chargeTypes.isNotEmpty())
        this.isFree = isFree
        this.mMultiChoTags = if (mutTags == null || mutTags.isEmpty()) null else mutTags
        this.mChargeTypes = if (chargeTypes == null || chargeTypes.isEmpty()) null else chargeTypes
        cv_refreshRecyclerView.autoRefresh()
    }

    override fun complete() {
        // Ends both the refresh and the load-more indicators, since either kind of request may
        // have been in flight.
        cv_refreshRecyclerView.refreshComplete()
        cv_refreshRecyclerView.loadMoreComplete()
    }

}

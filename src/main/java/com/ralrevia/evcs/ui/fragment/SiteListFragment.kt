/*
 * Shows a three-tab list of sites (distance, price, collection) below an auto-playing banner and a
 * bar of tag filters. The presenter is attached in onCreate and sends banner and tag results back
 * through the View callbacks. The fragment holds the area code, the position and the chosen tags,
 * and passes them to the child lists through setData and setFilter. The distance tab needs a
 * position: it asks for fine location permission and then makes one AMap location request, whose
 * listener unregisters itself and stores the fix in LocationManager. Child list references are
 * swapped for the instances the pager adapter reports creating.
 */
package com.ralrevia.evcs.ui.fragment

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.ralrevia.evcs.R
import unnamed.LoadingDialog
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.contract.SiteListBannerContract
import com.ralrevia.evcs.data.SiteListBannerInfo
import com.ralrevia.evcs.http.response.BannerAdvertResponse
import com.ralrevia.evcs.http.response.responseitem.Dict
import com.ralrevia.evcs.http.response.responseitem.Position
import com.ralrevia.evcs.presenter.SiteListBannerPresenter
import com.ralrevia.evcs.ui.activity.H5Activity
import unnamed.ListFragPageAdapter
import unnamed.SiteTagsAdapter
import com.ralrevia.evcs.ui.dialog.BottomSelectSiteTagsDialog
import com.ralrevia.evcs.ui.fragment.site.SiteListCollectionFragment
import com.ralrevia.evcs.ui.fragment.site.SiteListDistanceFragment
import com.ralrevia.evcs.ui.fragment.site.SiteListPriceFragment
import com.stx.xhb.xbanner.XBanner
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_site_list.*
import unnamed.AppUtils
import unnamed.PermissionDialogs
import unnamed.LocationManager
import unnamed.ToastUtils

class SiteListFragment : EvcsBaseFragment(), SiteListBannerContract.View {

    /**
     * Created lazily, attached in onCreate and detached in onDestroy, so banner and tag callbacks
     * only reach this view between those two calls.
     */
    private val mSiteListBannerPresenter by lazy {
        SiteListBannerPresenter()
    }

    /**
     * 权限请求对象
     */
    private val mRxPermissions by lazy {
        RxPermissions(
            requireActivity()
        )
    }
    /**
     * 高德地图定位Client
     */
    private val mLocationClient by lazy { AMapLocationClient(requireActivity()) }
    /**
     * 定位监听
     */
    private var mAMapLocationListener: AMapLocationListener? = null

    private val mLoadingDialog by lazy { LoadingDialog(requireActivity()) }

    /**
     * Tags are appended across getSiteTagsSuccess calls rather than replaced. setUserVisibleHint
     * asks for tags again only while this list is still empty.
     */
    private var mAllTags: ArrayList<Dict>? = arrayListOf()

    /**
     * Built only in initSiteTags, once tags have arrived, so other code must check isInitialized
     * before using it.
     */
    private lateinit var siteTagsAdapter: SiteTagsAdapter

    private lateinit var mFragmentAdapter: ListFragPageAdapter

    // 三个列表
    private var mSiteListDistanceFragment = SiteListDistanceFragment()
    /**
     * These starting instances are replaced in onFragmentCreated, so setData and setFilter reach
     * the fragments the pager actually shows.
     */
    private var mSiteListPriceFragment = SiteListPriceFragment()
    private var mSiteListCollectionFragment = SiteListCollectionFragment()

    /**
     * 当前区域码。（默认成都）
     */
    var mAreaCode: String = "028"

    /**
     * 当前位置
     */
    var mPosition: Position? = null

    /**
     * 当前筛选的TAGs
     */
    val allSelectTags = mutableListOf<Dict>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSiteListBannerPresenter.attachView(this)
    }

    override fun getFragmentView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_site_list, container, false)
    }

    override fun isPrimaryFragment(): Boolean {
        return false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Position and area code are re-read from LocationManager on every show, since another
        // screen may have changed them; the current tab is then reloaded with them.
        if (isVisibleToUser) {
            mPosition = LocationManager.getCurrentPosition()
            mAreaCode = LocationManager.getCurrentArea()
            mSiteListBannerPresenter.getSiteListBanner("INDEX_STIE_LIST_TOP")
            // 距离
            when (vp_content?.currentItem) {
                // If the distance tab is current but no position is known, the pager moves to the
                // price tab. onPageSelected(1) then loads the price list.
                0 -> {
                    if (mPosition == null) {
                        vp_content?.currentItem = 1
                    } else {
                        selectDistanceList()
                    }
                }
                1 -> { // 价格
                    selectPriceList()

                }
                2 -> { // 收藏
                    selectCollectionList()
                }
            }
            // Tags are requested only when none have been stored yet.
            if (mAllTags!!.isEmpty()) {
                mSiteListBannerPresenter.getSiteTags()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Autoplay stops here and restarts in onResume.
        x_banner.stopAutoPlay()
    }

    private fun initFilterUI() {
        // With at least one tag chosen, the button takes the primary color and the selected icon.
        // With none, it goes back to the neutral color and icon.
        if (allSelectTags.size > 0) {
            AppUtils.setTextColorRes(tv_filterBtn, R.color.colorPrimary)
            tv_filterBtn.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_filter_sel, null), null, null, null)
        } else {
            AppUtils.setTextColorRes(tv_filterBtn, R.color.color_393939)
            tv_filterBtn.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_filter, null), null, null, null)
        }
    }

    private fun initSiteTags() {
        if (mAllTags == null) {
            return
        }
        // The bar shows at most the first four tags. For example, 6 tags give endIndex 4 and
        // subList(0, 4); 3 tags give endIndex 3 and all of them are shown.
        val endIndex = if (mAllTags!!.size <= 4) mAllTags!!.size else 4
        // 初始化标签列表
        siteTagsAdapter = SiteTagsAdapter(requireContext())
        // The adapter gets the same allSelectTags object, so the confirm handler in the filter
        // dialog only has to refresh it.
        siteTagsAdapter.setAllChooseTags(allSelectTags)
        siteTagsAdapter.setAllTags(mAllTags!!.subList(0, endIndex))
        siteTagsAdapter.setOnSiteTagsClickListener(object : SiteTagsAdapter.OnSiteTagClickListener {
            // A tap in the tag bar recolors the filter button, then pushes allSelectTags to the
            // child lists.
            override fun onClick() {
                initFilterUI()
                // 刷新各个Fragment
                initFilterInfo()
            }
        })
        rv_tags.adapter = siteTagsAdapter
        val mLinearLayoutManager = LinearLayoutManager(requireContext())
        mLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_tags.layoutManager = mLinearLayoutManager
        rv_tags.setHasFixedSize(false)
    }

    override fun onResume() {
        super.onResume()
        // The banner is fetched on every resume as well as every time the fragment is shown.
        mSiteListBannerPresenter.getSiteListBanner("INDEX_STIE_LIST_TOP")
        x_banner.startAutoPlay()
    }

    override fun getSiteListBannerSuccess(list: List<BannerAdvertResponse>) {
        x_banner.visibility = View.VISIBLE
        initBanner(list)
    }

    override fun getSiteListBannerFail(message: String?) {
        // A failed fetch hides the banner entirely.
        x_banner.visibility = View.GONE
    }

    private fun initBanner(list: List<BannerAdvertResponse>?) {
        if (list != null && !list.isEmpty()) {
            // Autoplay is on only with more than one banner, so a single banner stays still.
            x_banner.setAutoPlayAble(list.size > 1)
            val bannerList = arrayListOf<SiteListBannerInfo>()
            list.forEach {
                bannerList.add(
                    SiteListBannerInfo(
                        it.bgimgUrl,
                        it.h5ForwardUrl,
                        it.innerForwardUrl,
                        it.advertType,
                        it.title,
                        it.refId,
                        it.refType
                    )
                )
            }
            x_banner.setBannerData(R.layout.view_banner, bannerList)
            // Each page loads its bgimgUrl into the banner ImageView with Glide.
            x_banner.loadImage(XBanner.XBannerAdapter { _, model, view, _ ->
                Glide.with(view.context).load((model as SiteListBannerInfo).bgimgUrl).into(view as ImageView)
            })
            x_banner.setOnItemClickListener(XBanner.OnItemClickListener { _, item, _, _ ->
                val bannerInfo = item as SiteListBannerInfo
                // TEXT does nothing. HTML opens H5Activity only when h5ForwardUrl is non-empty.
                // INNER_FORWARD forwards with whatever innerForwardUrl holds. H5_AND_INNER_FORWARD
                // prefers the inner forward and falls back to the H5 page. Any other type is
                // ignored.
                when (bannerInfo.advertType) {
                    "TEXT" -> {
                    }
                    "HTML" -> {
                        if (!TextUtils.isEmpty(bannerInfo.h5ForwardUrl)) {
                            H5Activity.start(requireContext(), bannerInfo.h5ForwardUrl!!, bannerInfo.title, bannerInfo.refId, bannerInfo.refType)
                        }
                    }
                    "INNER_FORWARD" -> {
                        PermissionDialogs.forward(requireContext(), bannerInfo.innerForwardUrl)
                    }
                    "H5_AND_INNER_FORWARD" -> {
                        if (!TextUtils.isEmpty(bannerInfo.innerForwardUrl)) {
                            PermissionDialogs.forward(requireContext(), bannerInfo.innerForwardUrl)
                        } else if (!TextUtils.isEmpty(bannerInfo.h5ForwardUrl)) {
                            H5Activity.start(requireContext(), bannerInfo.h5ForwardUrl!!, bannerInfo.title, bannerInfo.refId, bannerInfo.refType)
                        }
                    }
                }
            })
            x_banner.loadImage(XBanner.XBannerAdapter { _, model, view, _ ->
                Glide.with(view.context).load((model as SiteListBannerInfo).bgimgUrl).into(view as ImageView)
            })
        } else {
            x_banner.visibility = View.GONE
        }
    }

    override fun initViews() {
        //列表
        val list = arrayListOf<EvcsBaseFragment>(mSiteListDistanceFragment, mSiteListPriceFragment, mSiteListCollectionFragment)
        // A limit of 3 keeps all three list pages alive, so switching tabs does not destroy them.
        vp_content.offscreenPageLimit = list.size
        mFragmentAdapter = ListFragPageAdapter(
            childFragmentManager,
            list,
            arrayOf("距离", "价格", "收藏")
        )
        vp_content.adapter = mFragmentAdapter
        // The adapter may create new fragment instances, so each field is pointed at the instance
        // for its index. The casts assume index 0, 1 and 2 match the list order above.
        mFragmentAdapter.setOnFragmentCreatedListener(object : ListFragPageAdapter.OnFragmentCreatedListener {
            override fun onFragmentCreated(index: Int, fragment: EvcsBaseFragment?) {
                when (index) {
                    0 -> mSiteListDistanceFragment = fragment as SiteListDistanceFragment
                    1 -> mSiteListPriceFragment = fragment as SiteListPriceFragment
                    2 -> mSiteListCollectionFragment = fragment as SiteListCollectionFragment
                }
            }
        })
        mSiteListBannerPresenter.getSiteTags()
        cv_slidingTabLayout.setViewPager(vp_content)
        cv_slidingTabLayout.setTextSelectSize(resources.getDimension(R.dimen.sp_16))
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The distance tab goes through distanceSort, which checks permission and position
            // first. The price and collection tabs load straight away.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> { // 距离
                        distanceSort()
                    }
                    1 -> { // 价格
                        selectPriceList()
                    }
                    2 -> { // 收藏
                        selectCollectionList()
                    }
                }
                // 收藏页隐藏标签筛选栏
                rl_select_tag.visibility = if (position == 2) View.GONE else View.VISIBLE
            }
        })
        rl_scan.setOnClickListener {
            PermissionDialogs.requestScanPermission(requireActivity())
        }

        tv_filterBtn.setOnClickListener {
            val tagsDialog = BottomSelectSiteTagsDialog()
            // allSelectTags is the list the tag bar's adapter shares, and it is there before any
            // tags have loaded.
            tagsDialog.setHasChoosedTags(allSelectTags)
            tagsDialog.setResetClickListener(DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
            tagsDialog.setSureClickListener(object : BottomSelectSiteTagsDialog.OnSureClickListener {
                override fun onSureClickListener(dialog: BottomSelectSiteTagsDialog, hasChooseTags: MutableList<Dict>) {
                    // Clearing and refilling keeps the same list object, so the tag adapter, which
                    // holds this list, sees the new choice.
                    allSelectTags.clear()
                    allSelectTags.addAll(hasChooseTags)
                    // The tag bar exists only after tags have loaded. Before that, only the filter
                    // state and the lists are updated.
                    if (::siteTagsAdapter.isInitialized) {
                        siteTagsAdapter.setAllChooseTags(allSelectTags)
                        siteTagsAdapter.notifyDataSetChanged()
                    }
                    initFilterInfo()
                    initFilterUI()
                    dialog.dismiss()
                }
            })
            tagsDialog.show(requireFragmentManager(), "")
        }

        // The listener is registered only from distanceSort and unregisters itself on its first
        // callback, so each request yields one fix. The loading dialog is dismissed whether or not
        // the fix succeeded.
        mAMapLocationListener = AMapLocationListener { location ->
            mLoadingDialog.dismiss()
            // 关闭监听
            mLocationClient.unRegisterLocationListener(mAMapLocationListener)
            // Only errorCode 0 counts as a fix; the position is kept both here and in
            // LocationManager so setUserVisibleHint restores it next time.
            if (location != null && location.errorCode == 0) {
                mPosition = Position(location.latitude, location.longitude)
                LocationManager.setCurrentPosition(Position(location.latitude, location.longitude))
                // After a successful fix the field is cleared. Later calls to distanceSort find
                // mPosition set and load the list directly.
                mAMapLocationListener = null
                selectDistanceList()
            } else {
                ToastUtils.showToast(this@SiteListFragment, "定位失败，请重试")
            }
        }

    }

    /**
     * 刷新各个Fragment
     */
    private fun initFilterInfo() {
        // Only the distance and price lists take the tag filter; the collection list has none.
        // Only the current tab is refreshed here; the other list keeps the filter for its next
        // load.
        mSiteListDistanceFragment.setFilter(allSelectTags)
        mSiteListPriceFragment.setFilter(allSelectTags)
        if (vp_content.currentItem == 0) {
            mSiteListDistanceFragment.refresh()
        } else if (vp_content.currentItem == 1) {
            mSiteListPriceFragment.refresh()
        }
    }

    /**
     * 价格列表
     */
    private fun selectPriceList() {
        // The price list is loaded with both the area code and the position, and the position may
        // be null.
        mSiteListPriceFragment.setData(mAreaCode, mPosition)
    }

    /**
     * 收藏列表
     */
    private fun selectCollectionList() {
        // The collection list is loaded with the position only, with no area code.
        mSiteListCollectionFragment.setData(mPosition)
    }

    /**
     * 距离列表
     */
    private fun selectDistanceList() {
        mSiteListDistanceFragment.setData(mAreaCode, mPosition)
    }

    private fun distanceSort() {
        // requestEach emits one result per permission requested. If access is granted but no
        // position is known, a location request is started. If access is denied and the system
        // will no longer show its prompt, the rationale dialog is shown. Any other denial only
        // shows a toast.
        mRxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribeBy(onNext = {
            if (it.granted) {
                if (mPosition != null) {
                    selectDistanceList()
                } else {
                    // 弹出定位框
                    mLoadingDialog.setMessage("正在定位中...")
                    mLocationClient.setLocationListener(mAMapLocationListener)
                    mLocationClient.startLocation()
                }
            } else if (!it.shouldShowRequestPermissionRationale) {
                PermissionDialogs.showPermissionRationale(this, "需要定位访问权限才能为您提供完整的定位服务")
            } else {
                AppUtils.makeLongToast("定位失败")
            }
        })

    }

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }

    override fun onDestroy() {
        mSiteListBannerPresenter.detachView()
        // Location is stopped along with detaching the presenter, so no fix arrives after the
        // fragment is destroyed.
        mLocationClient.stopLocation()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getSiteTagsSuccess(data: List<Dict>) {
        // A null list is replaced with an empty one before new tags are appended.
        if (mAllTags == null) {
            mAllTags = arrayListOf()
        }
        data.forEach {
            mAllTags!!.add(it)
        }
        // The tag bar is rebuilt from the accumulated list after every successful load.
        initSiteTags()
    }

    override fun getSiteTagsFail(msg: String?) {
    }

}

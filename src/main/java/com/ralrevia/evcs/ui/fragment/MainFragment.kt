/*
 * Shows charging sites for one city on an AMap map and runs the home-screen controls around it. A
 * location fix, a city pick, a filter change or a search sets mAreaCode and allSelectTags;
 * loadSiteData sends them to the presenter, and the reply reaches getSiteSuccess, which rebuilds
 * every marker in setMarkers. Tapping a marker, the recommendation card or a search result sets
 * titleMarker and opens the floating site sheet. The sheet's detail callback draws a bouncing
 * info-window marker, and its state changes show or hide controls and markers. initViews must
 * attach the presenter and build the map and location client before requestPermissions runs, and
 * the 10-second refresh runnable is posted only between onResume and onPause.
 */
package com.ralrevia.evcs.ui.fragment

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.Projection
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.bumptech.glide.Glide
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.ralrevia.evcs.AppApplication
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.menum.SiteStatusEnum
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.data.viewmodel.MainViewModel
import com.ralrevia.evcs.http.request.DynamicUIResReq
import com.ralrevia.evcs.http.request.LatelySiteReq
import com.ralrevia.evcs.http.request.MapSiteListReq
import com.ralrevia.evcs.http.response.BannerAdvertResponse
import com.ralrevia.evcs.http.response.DynamicUIResponse
import com.ralrevia.evcs.http.response.MyOrderListCountResponse
import com.ralrevia.evcs.http.response.ProductItemResponse
import com.ralrevia.evcs.http.response.responseitem.City
import com.ralrevia.evcs.http.response.responseitem.Dict
import com.ralrevia.evcs.http.response.responseitem.Position
import com.ralrevia.evcs.http.response.responseitem.SiteDetail
import com.ralrevia.evcs.http.response.responseitem.SiteForMap
import com.ralrevia.evcs.presenter.MapPresenter
import com.ralrevia.evcs.ui.activity.ChooseCityActivity
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.MyOrderListActivity
import com.ralrevia.evcs.ui.activity.SearchSiteActivity
import com.ralrevia.evcs.ui.dialog.BottomSelectSiteTagsDialog
import com.ralrevia.evcs.ui.view.ChargingAnimView
import com.ralrevia.evcs.ui.view.SiteInfoFloatingView
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.fragment_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AppUtils
import unnamed.BannerAdvertDialog
import unnamed.FeatureSwitch
import unnamed.LocationManager
import unnamed.LoginEvent
import unnamed.LoginTokenResponse
import unnamed.LoginUiConfigs
import android.util.Log
import unnamed.MapContract
import unnamed.MapStyleUtils
import unnamed.PermissionDialogs
import unnamed.RxOnActivityResult

/**
 * Acts as the presenter's view, receives AMap location callbacks, and is also the map's own
 * LocationSource, so the blue location dot moves only when onLocationChanged passes a fix on.
 */
class MainFragment : EvcsBaseFragment(), MapContract.View, AMapLocationListener, AMap.OnMapClickListener,
        AMap.OnMapTouchListener, AMap.OnMarkerClickListener, LocationSource {


    /**
     * Attached in initViews and detached in onDestroy, so presenter replies reach this instance
     * only between those two calls.
     */
    private val mPresenter = MapPresenter()

    /**
     * Built in initLocation and applied to mLocationClient there; it is not read anywhere else.
     */
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * Created with the application context in initLocation, started only through startLocation,
     * and stopped and destroyed in onDestroy.
     */
    private var mLocationClient: AMapLocationClient? = null

    //位置变化监听
    private var mListener: LocationSource.OnLocationChangedListener? = null

    //动态权限请求
    private var mRxPermissions: RxPermissions? = null

    //定位点
    private var mLatLng: LatLng? = null

    //页面跳转结果回调
    private var mRxOnActivityResult: RxOnActivityResult? = null

    //定位当前城市
    private var mLocationCityName: String = ""
    /**
     * Area code of the latest successful fix; onLocationChanged compares it with mAreaCode to
     * decide whether the sites must be reloaded.
     */
    private var mLocationAreaCode: String = ""

    //当前城市code
    private var mAreaCode: String = ""

    //当前定位城市
    private var cityName: String = ""

    //刷新按钮旋转动画
    private var mUpdateIconRotationAnim: ObjectAnimator? = null

    //是否有定位权限
    private var hasLocationPermission = false

    //是否请求推荐场站
    private var firstRecommendSite = true

    //是否请求首页弹窗产品
    private var firstOpen = true

    //控制地图是否移动到场站范围
    private var mapMove = true
    /**
     * Filled one key at a time as Glide finishes each download in getSiteIconsSuccess. Markers
     * built before a key arrives use the bundled drawables instead, and keys with the _CHECKED
     * suffix are read only for the info window.
     */
    var siteBitmaps = HashMap<String, Bitmap>()
    /**
     * Keeps the last icon response; its keys, and the first entry of each list, are read only
     * while the bitmaps are being requested.
     */
    var iconsMap: HashMap<String, List<DynamicUIResponse>>? = null
    //已选筛选标签
    private var allSelectTags: MutableList<Dict> = mutableListOf()
    /**
     * Scoped to the activity through ViewModelProviders.of(requireActivity()), so the sheet status
     * it carries is shared with other users of that activity's ViewModel.
     */
    private var mMainViewModel: MainViewModel? = null
    /**
     * The selected site marker, set by a tap, the recommendation or a search. It is hidden while
     * its info window is shown and made visible again by hideMarkerInfo.
     */
    private var titleMarker: Marker? = null
    /**
     * A separate, non-clickable marker drawn at titleMarker's position that carries the same
     * SiteForMap. Every path removes the old one before adding a new one.
     */
    private var infoWindowMarker: Marker? = null
    /**
     * Holds every site marker from the last setMarkers. Each one's object is the SiteForMap it was
     * built from, and the click, detail and sheet code casts it back.
     */
    private val markers = ArrayList<Marker>()
    /**
     * Assigned once in initMapView; later code checks or asserts it is not null.
     */
    private var mAMap: AMap? = null
    //动画
    private var animChargingOne: ValueAnimator? = null
    /**
     * One of two pulsing animators for the charging entry. cancelChargingAnim stops both before
     * replacement or when the entry is hidden.
     */
    private var animChargingTwo: ValueAnimator? = null
    //是否展示所有场站
    private var isShowAllSite = true

    /**
     * -1 means no search is pending. clickSearch stores the chosen site id here, and the next
     * setMarkers selects that site and sets the value back to -1.
     */
    private var mSearchSiteID: Long = -1

    /**
     * Only swaps the list reference; nothing reloads until loadSiteData runs next, and the filter
     * button is restyled only in initFilterView.
     */
    fun setAllSelectTags(allSelectTags: MutableList<Dict>) {
        this.allSelectTags = allSelectTags
    }

    fun getAllSelectTags(): MutableList<Dict> = allSelectTags

    /**
     * Stores the position without moving the camera; onLocationChanged overwrites it on every
     * successful fix.
     */
    fun setMLatLng(mLatLng: LatLng?) {
        this.mLatLng = mLatLng
    }

    fun getMLatLng(): LatLng? = mLatLng

    /**
     * Changes the area used by the next loadSiteData and clickSearch, and clears neither markers
     * nor filters.
     */
    fun setMAreaCode(mAreaCode: String) {
        this.mAreaCode = mAreaCode
    }

    fun getMAreaCode() = mAreaCode

    /**
     * Created when the fragment is constructed and bound to that thread's Looper; both the refresh
     * chain and its removal go through this handler.
     */
    private val mHandler: Handler = Handler()

    /**
     * Refreshes the sites and then reposts itself 10000 ms later, forming a chain that repeats
     * until removeCallbacks takes out the pending post.
     */
    private val mRunnable: Runnable = object : Runnable {
        override fun run() {
            mPresenter.refreshSites()
            // Posting again only after the refresh keeps the 10-second gap between the end of one
            // run and the start of the next.
            mHandler.postDelayed(this, 10000)
        }
    }

    /**
     * Inflated without attaching to the container; the base fragment receives the returned view.
     */
    override fun getFragmentView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView needs its lifecycle forwarded by hand: onCreate here, onResume and onPause
        // in the matching callbacks, and onDestroy in onDestroyView.
        mapView.onCreate(savedInstanceState)
    }

    /**
     * Reached because initViews registers with EventBus, and delivered on the main thread, so the
     * charging entry can be updated when the count comes back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(loginEvent: LoginEvent) {
        LocationManager.setCurrentIsUpdate(true)
        mPresenter.loadChargingCount(mAreaCode)

    }

    /**
     * The order matters: the presenter is attached before start so replies have a view, and the
     * map and location client exist before requestPermissions. That last call can start location
     * or load sites right away, and both paths need mAMap and mLocationClient.
     */
    override fun initViews() {

        mPresenter.attachView(this)
        mPresenter.start()
        EventBus.getDefault().register(this)
        mRxOnActivityResult = RxOnActivityResult(this)
        mRxPermissions = RxPermissions(requireActivity())

        mMainViewModel = ViewModelProviders.of(requireActivity()).get(MainViewModel::class.java)

        // Prepares the sheet's bottom behaviour before its listener is set and before any show or
        // hide call.
        cv_siteInfoFloatingView.attachBottomSheetBehavior()

        initMapView()
        initLocation()

        ll_location.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clickLocation()
            }

        })
        rl_city.setOnClickListener(object : View.OnClickListener {
            //点击更改城市
            override fun onClick(p0: View?) {
                // The recommendation card is hidden before the city picker opens, so it cannot
                // point into the old city.
                rl_recommend.visibility = View.GONE
                clickChangeCity()
            }

        })

        ll_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickFilter()
            }
        })

        ll_update.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clickUpdate()
            }
        })

        rl_charging.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                MyOrderListActivity.start(requireContext())
            }

        })

        ll_introduce.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                isShowColorIntro(true)
            }
        })

        ll_hide.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                isShowColorIntro(false)
            }
        })

        // This button only opens the permission settings dialog from PermissionDialogs.
        rl_scan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                PermissionDialogs.showPermissionSettings(requireActivity())
            }
        })

        iv_down.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                cv_siteInfoFloatingView.collapseAndScrollToTop()
            }

        })

        // Turns the sheet's state changes into map and control changes; every state is first
        // published to the shared ViewModel.
        cv_siteInfoFloatingView.setListener(object : SiteInfoFloatingView.OnListener {
            override fun onMinimumFloatingHeightChange(heightPixelMinimum: Int) {
            }

            // showMarkerInfo drops any detail whose id is not titleMarker's, so a late reply for
            // an earlier site draws nothing.
            override fun onGetSiteDetail(siteDetail: SiteDetail) {
                showMarkerInfo(siteDetail)
            }

            override fun onOpenStatusChange(statusEnum: SiteInfoFloatingView.OpenStatusEnum) {

                mMainViewModel!!.siteInfoFloatingViewStatus.value = statusEnum
                // HIDE removes the info window, sets the left icons back to the dp_105 bottom
                // padding and shows the scan button again.
                if (statusEnum == SiteInfoFloatingView.OpenStatusEnum.HIDE) {
                    hideMarkerInfo()
                    ll_left_icons.setPadding(0,
                            0,
                            0,
                            resources.getDimensionPixelOffset(R.dimen.dp_105))
                    rl_scan.visibility = View.VISIBLE
                } else if (statusEnum == SiteInfoFloatingView.OpenStatusEnum.MIDDLE) {
                    // MIDDLE hides the overlay controls, shows the tab bar, stops the refresh
                    // chain and calls moveToMapCenterPoint, which hides the site markers the first
                    // time.
                    rl_city.visibility = View.GONE
                    ll_introduce.visibility = View.GONE
                    ll_hide.visibility = View.GONE
                    iv_down.visibility = View.GONE
                    view_overlay.visibility = View.GONE
                    rl_charging.visibility = View.GONE
                    (requireActivity() as MainActivity).setTabBarVisible(true)
                    mHandler.removeCallbacks(mRunnable)
                    moveToMapCenterPoint()
                } else if (statusEnum == SiteInfoFloatingView.OpenStatusEnum.UP) {
                    // UP covers the map with the overlay, shows the collapse arrow and hides the
                    // tab bar.
                    view_overlay.visibility = View.VISIBLE
                    iv_down.visibility = View.VISIBLE
                    (requireActivity() as MainActivity).setTabBarVisible(false)
                } else if (statusEnum == SiteInfoFloatingView.OpenStatusEnum.SHOW) {
                    // SHOW lifts the left icons with a larger dp_200 padding so they stay above
                    // the sheet.
                    ll_left_icons.setPadding(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.dp_200))

                } else if (statusEnum == SiteInfoFloatingView.OpenStatusEnum.DOWN) {
                    // DOWN brings the overlay controls back. If moveToMapCenterPoint had hidden
                    // the markers, it restarts the refresh chain when the switch is on and shows
                    // each marker except those whose site id matches titleMarker's.
                    rl_city.visibility = View.VISIBLE
                    ll_introduce.visibility = View.VISIBLE
                    ll_hide.visibility = View.VISIBLE
                    if (!isShowAllSite) {

                        if (FeatureSwitch.isEnabled()) {
                            mHandler.post(mRunnable)
                        }

                        //展示所有场站
                        for (marker in markers) {
                            val siteId = (marker.`object` as SiteForMap).id
                            val closeSiteId = (titleMarker?.`object` as SiteForMap).id
                            marker.isVisible = siteId != closeSiteId
                        }
                    }
                    // Resetting the flag lets the next MIDDLE hide the markers again; the camera
                    // then returns to titleMarker, which must be set whenever DOWN is reached.
                    isShowAllSite = true
                    if (mAMap != null) {
                        mAMap!!.animateCamera(CameraUpdateFactory.changeLatLng((titleMarker!!.position)))
                    }
                }
            }

        })
        requestPermissions()
    }

    /**
     * Slides ll_hide in with push_left_in or out with push_left_out, and hides iv_gray_arrow while
     * ll_hide is shown.
     */
    private fun isShowColorIntro(isShow: Boolean) {
        if (isShow) {
            val inAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.push_left_in)
            ll_hide.animation = inAnim
            ll_hide.visibility = View.VISIBLE
            iv_gray_arrow.visibility = View.GONE

        } else {
            val outAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.push_left_out)
            ll_hide.animation = outAnim
            ll_hide.visibility = View.GONE

            // The arrow comes back 200 ms after ll_hide starts sliding out, not at once.
            iv_gray_arrow.postDelayed(object : Runnable {
                override fun run() {
                    iv_gray_arrow.visibility = View.VISIBLE
                }
            }, 200)

        }
    }

    /**
     * The target point is the map's horizontal middle, 72% of the way down. For a map view at x 0,
     * y 0, 1080 wide and 1000 tall, that gives (540, 720). The camera is first centred on
     * titleMarker, then 200 ms later animated so that its centre becomes the geo position the
     * projection gives for that point.
     */
    fun moveToMapCenterPoint() {
        val screenCenterX =
                (mapView.x + (mapView.right - mapView.left) / 2).toInt()
        val screenCenterY =
                (mapView.y + (mapView.bottom - mapView.top) * 0.72).toInt()

        val projection = mAMap!!.projection

        // Runs only while all markers are shown; clearing the flag makes repeated MIDDLE events do
        // nothing until DOWN sets it again.
        if (isShowAllSite) {
            if (mAMap != null) {
                mAMap!!.moveCamera(CameraUpdateFactory.changeLatLng(titleMarker!!.position))
            }
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    if (mAMap != null) {
                        mAMap!!.animateCamera(
                                CameraUpdateFactory.changeLatLng(
                                        projection
                                                .fromScreenLocation(Point(screenCenterX, screenCenterY))
                                )
                        )
                    }
                }
            }, 200)
            // Hides every site marker, titleMarker included. The info-window marker is not in this
            // list, so it stays on the map.
            for (marker in markers) {
                marker.isVisible = false
            }
            isShowAllSite = false
        }
    }

    /**
     * The null guard makes this run once per map. Before any fix, the camera opens on a fixed
     * coordinate at zoom 8.
     */
    private fun initMapView() {
        if (mAMap == null) {
            mAMap = (mapView.map)
            mAMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(30.679942, 104.067923), 8.0f))
            val uiSettings: UiSettings = mAMap!!.uiSettings
            // The style file path is set before custom styling is switched on in the next line.
            mAMap!!.setCustomMapStylePath(MapStyleUtils.getCustomStylePath(requireContext())) //设置自定义地图样式文件路径
            mAMap!!.isMapCustomEnable = true //打开自定义地图样式


            uiSettings.isRotateGesturesEnabled = false      //禁止旋转手势
            uiSettings.isTiltGesturesEnabled = false        //禁止倾斜手势
            uiSettings.isZoomControlsEnabled = false        //关闭缩放按钮


            // The location icon is a rendered layout view. Anchor (0.5, 0.8) puts the located
            // point at the horizontal centre, 80% down the icon.
            val myLocationStyle = MyLocationStyle()
            myLocationStyle.myLocationIcon(
                    BitmapDescriptorFactory.fromView(
                            LayoutInflater.from(getContext()).inflate(
                                    R.layout.view_location,
                                    rl_content, false
                            )
                    )
            )
            myLocationStyle.anchor(0.5f, 0.8f)
            myLocationStyle.myLocationType(0)
            myLocationStyle.strokeColor(
                    ContextCompat.getColor(
                            requireContext(),
                            R.color.color_2881ff_20
                    )
            );//设置定位蓝点精度圆圈的边框颜色的方法。
            myLocationStyle.radiusFillColor(
                    ContextCompat.getColor(
                            requireContext(), R.color.color_2881ff_20
                    )
            );//设置定位蓝点精度圆圈的填充颜色的方法。
            mAMap!!.setMyLocationStyle(myLocationStyle)

            // With this fragment as source, enabling my-location makes AMap call activate, which
            // stores the listener that onLocationChanged forwards fixes to.
            mAMap!!.setLocationSource(this)
            mAMap!!.setOnMarkerClickListener(this)
            mAMap!!.setOnMapTouchListener(this)
            mAMap!!.isMyLocationEnabled = true


            mAMap!!.setOnMapClickListener(this)
        }


    }


    /**
     * Only configures the client and registers this listener; nothing is located until
     * startLocation runs after permission is granted.
     */
    private fun initLocation() {
        //初始化定位
        mLocationClient = AMapLocationClient(requireContext().applicationContext)
        //设置定位回调监听
        mLocationClient!!.setLocationListener(this)
        //初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // 设置返回地址信息
        mLocationOption!!.isNeedAddress = true
        // 设置不只定位一次
        mLocationOption!!.isOnceLocation = false
        // 设置强制刷新WIFI
        mLocationOption!!.isWifiScan = true
        // 设置不允许模拟定位
        mLocationOption!!.isMockEnable = false
        // Applies the option object, which was built fully in the lines above.
        mLocationClient!!.setLocationOption(mLocationOption)
    }

    /**
     * requestEach emits a result for each permission asked. A grant starts location; a denial
     * falls back to the fixed default area and city label and sets mapMove so the loaded sites are
     * fitted on screen. clickLocation calls this again on every press.
     */
    private fun requestPermissions() {

        mRxPermissions!!.requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { permission ->
            hasLocationPermission = permission.granted
            if (permission.granted) {
                startLocation()
            } else {
                //权限拒绝，设置默认定位成都
                mapMove = true
                mAreaCode = "028"
                tv_city?.setText("成都")
                loadSiteData()
                // After a denial, a false rationale flag means the system will not show the prompt
                // again, so the settings dialog is offered. Its result comes back to
                // onActivityResult under REQUEST_CODE_LOCATION_PERMISSIONS.
                if (!permission.shouldShowRequestPermissionRationale) {
                    PermissionDialogs.showPermissionDialog(
                            this@MainFragment,
                            "需要定位访问权限才能为您提供完整的定位服务",
                            REQUEST_CODE_LOCATION_PERMISSIONS,
                            null
                    )
                }
                // Shares the firstOpen flag with onLocationChanged, so the homepage product item
                // is requested once by whichever path runs first.
                if (firstOpen) {
                    mPresenter.getProductItem("FIXED_INDEX_POPUP_HOMEPAGE")
                    firstOpen = false
                }

            }
        }
    }

    /**
     * The refresh chain starts only when FeatureSwitch is on; otherwise the charging entry and its
     * pulses are removed. The filter button is restyled because tags may have changed while the
     * fragment was away.
     */
    override fun onResume() {
        super.onResume()
        if (FeatureSwitch.isEnabled()) {
            mHandler.post(mRunnable)
        } else {
            rl_charging.visibility = View.GONE
            cancelChargingAnim()
        }
        initFilterView()
        mapView.onResume()
    }

    /**
     * Switches the filter button between its plain and highlighted looks based only on whether any
     * tag is selected.
     */
    private fun initFilterView() {
        if (allSelectTags.isEmpty()) {
            //无筛选图标
            ll_filter.setBackgroundResource(R.drawable.bg_map_left_btn)
            iv_filter.setBackgroundResource(R.drawable.ic_map_filter)
            tv_filter.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
        } else {
            //有筛选图标
            ll_filter.setBackgroundResource(R.drawable.bg_map_left_filter_btn)
            iv_filter.setBackgroundResource(R.drawable.ic_map_onfilter)
            tv_filter.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_f7f7f7))
        }
    }

    /**
     * Removing the pending runnable ends the refresh chain, so sites are not refreshed while
     * paused.
     */
    override fun onPause() {
        super.onPause()
        mHandler.removeCallbacks(mRunnable)
        mapView.onPause()
    }

    /**
     * Undoes initViews: detaches the presenter, unregisters from EventBus and releases the
     * location client. The map view was already destroyed in onDestroyView.
     */
    override fun onDestroy() {
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The map view goes with the fragment's view; by onDestroy it can no longer be found.
        mapView.onDestroy()
        super.onDestroyView()
    }

    override fun showError(throwable: Throwable) {
    }

    override fun complete() {
    }

    override fun isPrimaryFragment(): Boolean {
        return true

    }

    /**
     * 定位监听
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // Unregistering and stopping on every callback means each startLocation gives one
        // callback, even though the option asks for continuous location. That is why startLocation
        // registers the listener again before starting.
        mLocationClient?.unRegisterLocationListener(this)
        mLocationClient?.stopLocation()
        if (aMapLocation != null) {
            // AMap reports a successful fix with error code 0.
            if (aMapLocation.errorCode == 0) {
                // mListener is null until AMap calls activate, and after deactivate; in those
                // states the dot is not updated.
                if (mListener != null) {
                    mListener!!.onLocationChanged(aMapLocation)
                }
                mLatLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                // While mapMove is still true, setMarkers will fit the camera to the sites, so the
                // fix does not move it. Later fixes, such as after a location click, zoom to
                // DEFAULT_ZOOM_SIZE on the user.
                if (!mapMove) {
                    mAMap?.moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM_SIZE))
                    mAMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, DEFAULT_ZOOM_SIZE))
                }
                // replace removes every occurrence of the character 市 from the city name, not only
                // a trailing one.
                mLocationCityName = aMapLocation.city.replace("市", "")
                mLocationAreaCode = aMapLocation.cityCode
                tv_city.text = mLocationCityName
                // Publishes position, area and city through LocationManager so code reading from
                // it sees the same place.
                LocationManager.setCurrentPosition(Position(mLatLng!!.latitude, mLatLng!!.longitude))
                LocationManager.setCurrentArea(mLocationAreaCode)
                LocationManager.setCurrentCity(mLocationCityName)

                if (FeatureSwitch.isEnabled()) {
                    LocationManager.setCurrentIsUpdate(true)
                    mPresenter.loadChargingCount(mLocationAreaCode)
                }
                // cityName is the value passed to the city picker in clickChangeCity.
                cityName = mLocationCityName

                // A fix in the same area keeps the current markers and filters. This early return
                // also skips the firstOpen product request at the end of the method.
                if (mAreaCode == mLocationAreaCode) return

                // A new area clears the markers and the filter tags before loading, so old sites
                // and filters do not carry over, and requests the LOCATION_ICON resources.
                mAreaCode = mLocationAreaCode
                clearMarkers()
                allSelectTags.clear()
                loadSiteData()
                mPresenter.getDynamicUI(DynamicUIResReq("LOCATION_ICON"))
            } else {
                //获取不到定位，且从未定位成功过，使用默认城市
                if (TextUtils.isEmpty(mAreaCode)) {
                    // mAreaCode is also filled by the city picker and by the denial path, so after
                    // either of those a failed fix leaves the city as it is.
                    mAreaCode = "028"
                    tv_city?.setText("成都")
                    mAMap?.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    LatLng(30.679942, 104.067923),
                                    DEFAULT_ZOOM_SIZE
                            )
                    )
                    loadSiteData()
                }
                Log.e(
                        "AmapError", "location Error, ErrCode:"
                        + aMapLocation.errorCode + ", errInfo:"
                        + aMapLocation.errorInfo
                )
            }
            // Runs on the first callback with a non-null location, whether the fix succeeded or
            // failed, unless the same-area return above was taken.
            if (firstOpen) {
                mPresenter.getProductItem("FIXED_INDEX_POPUP_HOMEPAGE")
                firstOpen = false
            }
        }
    }

    /**
     * 开启定位
     */
    private fun startLocation() {
        // The listener is registered again because onLocationChanged unregisters it after each
        // callback.
        mLocationClient?.setLocationListener(this)
        mLocationClient?.startLocation()
    }


    /**
     * AMap calls this after isMyLocationEnabled is set; the listener is kept until deactivate
     * clears it.
     */
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
        mListener = onLocationChangedListener
    }

    override fun deactivate() {
        mListener = null
    }

    /**
     * Required by OnMapTouchListener; touches need no handling here.
     */
    override fun onTouch(p0: MotionEvent?) {
    }

    /**
     * marker点击事件
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        // Returning true consumes the click, so AMap's default marker behaviour never runs;
        // markers without a SiteForMap object are ignored.
        if (marker.`object` == null) return true
        // Tapping the site whose info window is already shown does nothing. Tapping another site
        // removes the old info window before selecting the new marker.
        if (infoWindowMarker != null) {
            val siteId = (marker.`object` as SiteForMap).id
            val closeSiteId = (infoWindowMarker!!.`object` as SiteForMap).id
            if (siteId == closeSiteId) {
                return true
            } else {
                infoWindowMarker!!.remove()
            }
        }

        rl_scan.visibility = View.GONE

        //点击时隐藏推荐场站
        rl_recommend.visibility = View.GONE
        // The previously selected marker is shown again before titleMarker changes. The sheet
        // later sends details to onGetSiteDetail, which draws the new info window.
        titleMarker?.isVisible = true
        titleMarker = marker
        cv_siteInfoFloatingView.show((marker.`object` as SiteForMap).id)
        //移动点击图标至中心位置
        if (mAMap != null) {
            mAMap!!.animateCamera(CameraUpdateFactory.changeLatLng((titleMarker!!.position)))

        }
        return true
    }

    /**
     * Example: with dcFreeHeadAmount 2, dcHeadAmount 6, acFreeHeadAmount 1 and acHeadAmount 4, the
     * text reads 2/6 for fast and 1/4 for slow charging, coloured through Html.fromHtml. If this
     * site already has an info-window marker, only its icon is replaced and there is no bounce.
     */
    private fun showMarkerInfo(siteDetail: SiteDetail) {
        if (siteDetail.id != (titleMarker?.`object` as SiteForMap).id) {
            return
        }
        titleMarker?.isVisible = false
        val infoWindowView =
                layoutInflater.inflate(R.layout.view_info_window, rl_content, false)

        val tv_info = infoWindowView.findViewById<TextView>(R.id.tv_info)!!
        var stringInfo =
                "快充 <font color=\"#3F4FA4\">${siteDetail.dcFreeHeadAmount}/${siteDetail.dcHeadAmount}   </font>慢充 <font color=\"#FD6692\">${siteDetail.acFreeHeadAmount}/${siteDetail.acHeadAmount}</font>"
        tv_info.text = Html.fromHtml(stringInfo)

        val iv_info = infoWindowView.findViewById<ImageView>(R.id.iv_site)!!
        // Uses the downloaded _CHECKED bitmap for the site status when present, otherwise the
        // matching large drawable.
        when ((titleMarker?.`object` as SiteForMap).status) {
            SiteStatusEnum.IS_FREE -> {
                if (siteBitmaps["SITE_ICON_FREE_CHECKED"] != null) {
                    iv_info.setImageBitmap(siteBitmaps["SITE_ICON_FREE_CHECKED"])
                } else {
                    iv_info.setBackgroundResource(R.drawable.ic_charging_available_big)
                }
            }
            SiteStatusEnum.NOT_FREE -> {
                if (siteBitmaps["SITE_ICON_NOT_FREE_CHECKED"] != null) {
                    iv_info.setImageBitmap(siteBitmaps["SITE_ICON_NOT_FREE_CHECKED"])
                } else {
                    iv_info.setBackgroundResource(R.drawable.ic_charging_notfree_big)
                }
            }
            SiteStatusEnum.MAINTAINING -> {
                if (siteBitmaps["SITE_ICON_MAINTAINING_CHECKED"] != null) {
                    iv_info.setImageBitmap(siteBitmaps["SITE_ICON_MAINTAINING_CHECKED"])
                } else {
                    iv_info.setBackgroundResource(R.drawable.ic_charging_notavailable_big)
                }
            }
        }

        if (infoWindowMarker != null) {
            if (siteDetail.id == (infoWindowMarker!!.`object` as SiteForMap).id) {
                infoWindowMarker!!.setIcon(BitmapDescriptorFactory.fromView(infoWindowView))
                return
            }

        }
        // A new marker is added only when no info window exists for this site; any other one is
        // removed first.
        infoWindowMarker?.remove()

        val infoWindowOptions = MarkerOptions().position(titleMarker?.position).icon(
                BitmapDescriptorFactory.fromView(
                        infoWindowView
                )
        )
        infoWindowMarker = mAMap?.addMarker(infoWindowOptions)
        // Copying the SiteForMap lets onMarkerClick and this method compare site ids with the info
        // window.
        infoWindowMarker!!.`object` = titleMarker?.`object`
        infoWindowMarker!!.setToTop()
        // Made non-clickable and lifted to the top so taps and drawing order favour the site
        // markers' own handling.
        infoWindowMarker!!.isClickable = false

        jumpPoint(infoWindowMarker!!)
    }

    /**
     * A non-null animator means a refresh is in flight, so extra presses are ignored. The icon
     * turns once every 700 ms without easing until getSiteSuccess or getSiteFail calls
     * resetUpdateIconAnim.
     */
    private fun clickUpdate() {
        if (mUpdateIconRotationAnim != null) {
            return
        }
        //刷新时隐藏场站详情
        hideMarkerInfo()
        mUpdateIconRotationAnim =
                ObjectAnimator.ofFloat(iv_update, "rotation", 0f, 360f)
        mUpdateIconRotationAnim!!.duration = 700
        mUpdateIconRotationAnim!!.interpolator = null
        mUpdateIconRotationAnim!!.repeatCount = ValueAnimator.INFINITE
        mUpdateIconRotationAnim!!.start()

        // After 700 ms, one full turn of the icon, the presenter refresh and a site reload for the
        // current area and tags both run.
        Handler().postDelayed(object : Runnable {

            override fun run() {
                mPresenter.refreshSites()
                loadSiteData()
            }

        }, 700)

    }

    /**
     * 重新定位
     */
    private fun clickLocation() {
        // Fast repeat clicks are dropped. The camera goes back to the last fix, and asking for
        // permission again restarts location on a grant, so a fresh fix follows.
        if (AppUtils.isFastRepeatClick()) return
        hideMarkerInfo()
        if (mLatLng != null) {
            mAMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, DEFAULT_ZOOM_SIZE))
        }
        requestPermissions()
    }

    /**
     * 点击切换城市
     */
    @SuppressLint("CheckResult")
    private fun clickChangeCity() {
        // Without location permission the picker gets an empty city name. On RESULT_OK the label
        // and LocationManager always update, but markers and tags are reset only when the area
        // code changes.
        hideMarkerInfo()
        val intent = Intent(activity, ChooseCityActivity::class.java)

        if (!hasLocationPermission) {
            cityName = ""
        }

        intent.putExtra("city_name", cityName)
        mRxOnActivityResult!!.startForResult(intent).subscribe { result ->
            //处理城市切换事件
            if (result.resultCode == Activity.RESULT_OK) {
                // A RESULT_OK reply must carry a City under choose_city; the !! operators throw if
                // either the data or the extra is missing.
                val city = result.data!!.getParcelableExtra<City>("choose_city")!!
                tv_city.text = city.cityName
                LocationManager.setCurrentCity(city.cityName)
                LocationManager.setCurrentArea(city.areaCode)

                if (FeatureSwitch.isEnabled()) {
                    LocationManager.setCurrentIsUpdate(true)
                    mPresenter.loadChargingCount(city.areaCode)
                }

                if (mAreaCode != city.areaCode) {
                    mapMove = true
                    mAreaCode = city.areaCode
                    clearMarkers()
                    allSelectTags.clear()
                    loadSiteData()
                }
            }
        }

    }

    /**
     * 点击搜索
     */
    fun clickSearch() {
        // On RESULT_OK the chosen site id is kept and sites reload with all filter tags cleared,
        // so filters cannot hide the result. The -1 default for a missing extra is the same as no
        // search.
        val intent = Intent(activity, SearchSiteActivity::class.java)
        intent.putExtra("city_area_code", mAreaCode)
        mRxOnActivityResult!!.startForResult(intent).subscribe { result ->
            //搜索结果处理
            if (result.resultCode == Activity.RESULT_OK) {
                mSearchSiteID = result.data!!.getLongExtra("site_id", -1)
                cv_siteInfoFloatingView.setShouldWindowsVisibilityShow(false)
                allSelectTags.clear()
                loadSiteData()
            }
        }
    }

    /**
     * 加载场站数据
     */
    private fun loadSiteData() {
        // Sends only the codes of the selected tags, in selection order; an empty list requests
        // the area's sites with no tag filter. The reply arrives in getSiteSuccess or getSiteFail.
        val list = mutableListOf<String>()
        for (bean in allSelectTags) {
            list.add(bean.code)
        }
        val params = MapSiteListReq(mAreaCode, list)
        mPresenter.getSiteList(params)
    }

    /**
     * 地图点击
     */
    override fun onMapClick(latLng: LatLng) {
        hideMarkerInfo()
    }

    /**
     * Clearing infoWindowMarker makes the next showMarkerInfo add a fresh marker. titleMarker
     * stays selected, only shown again.
     */
    private fun hideMarkerInfo() {
        infoWindowMarker?.remove()
        infoWindowMarker = null
        titleMarker?.isVisible = true
        cv_siteInfoFloatingView.hide()
    }

    /**
     * 点击筛选
     */
    private fun clickFilter() {
        showFilterDialog()
    }

    /**
     * 显示筛选弹窗
     */
    private fun showFilterDialog() {
        showChooseSiteTagDialog()
    }

    /**
     * 筛选弹窗
     */
    private fun showChooseSiteTagDialog() {
        // The dialog starts from the current tags. Confirming copies the chosen tags into the same
        // list, restyles the button, sets mapMove so the new results are fitted, and reloads.
        // Reset only closes the dialog.
        val dialog = BottomSelectSiteTagsDialog()
        dialog.setHasChoosedTags(allSelectTags)
        dialog.setResetClickListener(DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
        dialog.setSureClickListener(object : BottomSelectSiteTagsDialog.OnSureClickListener {
            override fun onSureClickListener(dialog: BottomSelectSiteTagsDialog, hasChooseTags: MutableList<Dict>) {
                allSelectTags.clear()
                allSelectTags.addAll(hasChooseTags)

                initFilterView()
                hideMarkerInfo()
                mapMove = true
                loadSiteData()
                dialog.dismiss()
            }
        })

        dialog.show(requireFragmentManager(), "")
    }

    /**
     * 信息窗marker跳动动画
     */
    private fun jumpPoint(marker: Marker) {
        // The marker starts 100 screen pixels above its place, converted back to a geo position.
        // Every 16 ms it moves to t·target + (1 − t)·start, where t comes from BounceInterpolator
        // over 1500 ms: at t 0 it is at the start, at t 1 on its real position. Posting stops once
        // t reaches 1.0.
        val handler = Handler()
        val start = SystemClock.uptimeMillis()
        val proj: Projection = mAMap!!.projection
        val markerLatlng: LatLng = marker.position
        val markerPoint: Point = proj.toScreenLocation(markerLatlng)
        markerPoint.offset(0, -100)
        val startLatLng: LatLng = proj.fromScreenLocation(markerPoint)
        val duration: Long = 1500
        val interpolator: BounceInterpolator = BounceInterpolator()
        handler.post(object : Runnable {
            override fun run() {
                val elapsed = SystemClock.uptimeMillis() - start
                val t = interpolator.getInterpolation(elapsed.toFloat() / duration)
                val lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude
                val lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude
                marker.position = LatLng(lat, lng)
                if (t < 1.0) {
                    handler.postDelayed(this, 16)
                }
            }
        })
    }

    /**
     * 场站信息获取成功
     */
    override fun getSiteSuccess(siteForMaps: List<SiteForMap>) {
        //有筛选条件但无结果
        if (!allSelectTags.isEmpty() && siteForMaps.isEmpty()) {
            // An empty result with active filters means the filters matched nothing, so the
            // recommendation card is hidden and a toast is shown.
            rl_recommend.visibility = View.GONE
            AppUtils.makeLongToast("暂未找到符合条件的场站信息，请更换条件后重试")
        }
        // Success and failure both stop the refresh icon's rotation, so a press of the update
        // button is always ended by a reply.
        setMarkers(siteForMaps)
        resetUpdateIconAnim()
    }

    /**
     * 场站信息获取失败
     */
    override fun getSiteFail(msg: String?) {
        // Existing markers stay as they are on failure; only a toast is shown.
        AppUtils.makeLongToast(msg)
        resetUpdateIconAnim()
    }

    /**
     * 充电数量获取成功
     */
    override fun getChargingCountSuccess(response: MyOrderListCountResponse) {
        // The entry is shown only for a positive quantity; a quantity of 0 hides it and stops the
        // pulses.
        rl_charging.visibility = if (response.quantity > 0) View.VISIBLE else View.GONE
        if (response.quantity > 0) {
            // A reload with sessions still in progress replaces the running pair.
            cancelChargingAnim()
            // The second pulse starts 700 ms after the first, half of the 1400 ms cycle, so the
            // two views pulse in turn.
            animChargingOne = initAnim(0, v_anim_one)
            animChargingTwo = initAnim(700, v_anim_two)
        } else {
            cancelChargingAnim()
        }
    }

    private fun cancelChargingAnim() {
        animChargingOne?.cancel()
        animChargingTwo?.cancel()
    }

    /**
     * Grows the view from 0 to the pixel size of 16 dp over 1400 ms, repeating without end. The
     * start delay applies only before the first cycle, and the animator is returned so it can be
     * cancelled later.
     */
    private fun initAnim(startTime: Long, view: ChargingAnimView): ValueAnimator {
        val valueAnimator = ValueAnimator.ofInt(0, AppUtils.dip2px(16f))
        valueAnimator!!.duration = 1400
        valueAnimator.addUpdateListener { animation -> view.setSize(animation.animatedValue as Int) }
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.setStartDelay(startTime)
        valueAnimator.start()
        return valueAnimator
    }

    /**
     * On failure the entry is hidden and the pulses stopped, the same as a zero count.
     */
    override fun getChargingCountFail(msg: String?) {
        rl_charging.visibility = View.GONE
        cancelChargingAnim()
    }


    //首次推荐
    override fun getLatelySiteSuccess(siteId: Long) {
        // Finds the marker for the recommended site and makes it titleMarker without opening the
        // sheet. Its card click centres the map and opens the sheet, and the card slides in 500 ms
        // later. If no marker matches, nothing is shown.
        for (marker in markers) {
            val site: SiteForMap = marker.`object` as SiteForMap
            if (siteId != site.id) continue
            titleMarker = marker
            rl_recommend.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    rl_recommend.visibility = View.GONE
                    rl_scan.visibility = View.GONE
                    //移动点击图标至中心位置
                    if (mAMap != null) {
                        mAMap!!.animateCamera(CameraUpdateFactory.changeLatLng((titleMarker!!.position)))
                    }
                    cv_siteInfoFloatingView.show((titleMarker!!.`object` as SiteForMap).id)
                }

            })
            tv_recommend_site_distance.setText(
                    PermissionDialogs.formatDistance((titleMarker!!.`object` as SiteForMap).position)
            )
            //出现推荐位置
            val inAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_bottom_in)
            rl_recommend.animation = inAnim
            rl_recommend?.apply {
                postDelayed({ visibility = View.VISIBLE }, 500)
            }
            break
        }
        // Cleared on success or failure, which ends the requests made at the end of setMarkers.
        firstRecommendSite = false

    }

    /**
     * A failed reply still stops any further recommendation requests.
     */
    override fun getLatelySiteFail(msg: String?) {
        firstRecommendSite = false
    }

    /**
     * 广告数据获取成功
     */
    override fun getHomeBannerSuccess(data: List<BannerAdvertResponse>?) {
        // A non-empty list shows the advert dialog and opens login when it closes; a null or empty
        // list, or a failure, opens login at once.
        if (data != null && data.isNotEmpty()) {
            val bannerDialog =
                    BannerAdvertDialog.Builder(requireContext()).setData(data).build()
            bannerDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    openLoginActivity()
                }

            })
            bannerDialog?.show()
        } else {
            openLoginActivity()
        }
    }

    /**
     * 广告获取失败
     */
    override fun getHomeBannerFail(msg: String?) {
        openLoginActivity()
    }

    /**
     * After login succeeds, the one-key authorisation page is closed.
     */
    override fun shanYanLoginSuccess() {
        AppUtils.makeLongToast("登录成功")
        OneKeyLoginManager.getInstance().finishAuthActivity()
    }

    /**
     * On failure the auth page stays open and only its loading state is hidden.
     */
    override fun shanYanLoginFail(msg: String?) {
        AppUtils.makeLongToast(msg)
        OneKeyLoginManager.getInstance().setLoadingVisibility(false)
    }

    /**
     * Shows the product tab with the returned name, or hides it, depending on the show flag.
     */
    override fun getProductItemSuccess(productItemResponse: ProductItemResponse) {
        if (productItemResponse.show) {
            (requireActivity() as MainActivity).showProductTab(productItemResponse.name)
        } else {
            (requireActivity() as MainActivity).hideProductTab()
        }
    }

    /**
     * A failed product request leaves the tab as it is.
     */
    override fun getProductItemFail(msg: String?) {
    }

    /**
     * Only the first entry's image is used; an empty list keeps the default dot icon from
     * initMapView. When the bitmap loads, the location style is rebuilt with the same anchor and
     * colours but this image.
     */
    override fun getLocationIconSuccess(list: List<DynamicUIResponse>) {
        if (list.isEmpty()) return
        Glide.with(this)
            .asBitmap()
            .load(list[0].imgPath)
            .into(object : SimpleTarget<Bitmap>() {


                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val myLocationStyle = MyLocationStyle()
                    val locationView = LayoutInflater.from(getContext())
                        .inflate(R.layout.view_location_dynamic, rl_content, false)
                    locationView.findViewById<ImageView>(R.id.iv_location_dynamic)!!.setImageBitmap(resource)
                    myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(locationView))
                    myLocationStyle.anchor(0.5f, 0.8f)
                    myLocationStyle.myLocationType(0)
                    myLocationStyle.strokeColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_2881ff_20
                        )
                    );//设置定位蓝点精度圆圈的边框颜色的方法。
                    myLocationStyle.radiusFillColor(
                        ContextCompat.getColor(
                            requireContext(), R.color.color_2881ff_20
                        )
                    );//设置定位蓝点精度圆圈的填充颜色的方法。
                    mAMap!!.setMyLocationStyle(myLocationStyle)
                }
            })

    }


    override fun getLocationIconFail(msg: String?) {
    }

    /**
     * Each key with a non-empty list starts its own Glide load into siteBitmaps[key]. Loads finish
     * independently, and markers already on the map keep their old icons until the next
     * setMarkers.
     */
    override fun getSiteIconsSuccess(hashMap: HashMap<String, List<DynamicUIResponse>>) {
        iconsMap = hashMap
        iconsMap?.let {
            for (key in it.keys) {
                if (it[key]!!.isNotEmpty()) {

                    Glide.with(this)
                        .asBitmap()
                        .load(it[key]!![0].imgPath)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                siteBitmaps[key] = resource
                            }
                        })
                }
            }
        }
    }

    override fun getSiteIconsFail(msg: String?) {
    }

    /**
     * Stops the endless spin, clears the field so clickUpdate works again, and finishes the
     * current turn in proportion to the angle left. Example: at rotation 90 the last 270 degrees
     * take 700 × 270/360 = 525 ms; at rotation 0 a full 700 ms turn runs.
     */
    private fun resetUpdateIconAnim() {
        if (mUpdateIconRotationAnim != null) {
            mUpdateIconRotationAnim?.apply {
                cancel()
                mUpdateIconRotationAnim = null
                val rotation: Float = iv_update.rotation
                val rotationAnimNormal: ObjectAnimator = ObjectAnimator
                    .ofFloat(iv_update, "rotation", rotation, 360f)
                val duration = (700 * ((360 - rotation) / 360)).toInt()
                rotationAnimNormal.duration = duration.toLong()
                rotationAnimNormal.interpolator = null
                rotationAnimNormal.start()
            }

        }
    }

    //删除所有的marker
    private fun clearMarkers() {
        // Removes every site marker from the map and empties the list. infoWindowMarker is not in
        // this list and is not removed here.
        markers.forEach {
            it.remove()
        }
        markers.clear()
    }

    private fun openLoginActivity() {
        // When FeatureSwitch is on, the login prompt is skipped entirely.
        if (FeatureSwitch.isEnabled()) {
            return
        }

        // The auth theme is set before openLoginAuth so the page opens with that configuration.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(LoginUiConfigs.getDialogUiConfig(AppApplication.getInstance()), null)
        OneKeyLoginManager.getInstance().openLoginAuth(false, OpenLoginAuthListener { _, _ -> }, object : OneKeyLoginListener {

            override fun getOneKeyLoginStatus(resultCode: Int, data: String?) {
                // Code 1000 parses the JSON data into LoginTokenResponse and passes its token to
                // the presenter. Code 1011 is ignored, and any other code shows a failure toast
                // and hides the loading state.
                when (resultCode) {
                    1000 -> {
                        //登录成功
                        mPresenter.loginByToken(Gson().fromJson(data, LoginTokenResponse::class.java).token)
                    }
                    1011 -> {
                    }

                    else -> {
                        AppUtils.makeLongToast("登录失败")
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                    }


                }
            }
        })
    }

    /**
     * 设置场站
     */
    private fun setMarkers(siteForMaps: List<SiteForMap>) {

        // Rebuilds every marker from the response; each one gets the downloaded status icon if
        // present, otherwise the bundled drawable.
        clearMarkers()
        val builder = LatLngBounds.Builder()
        siteForMaps.forEachIndexed { index, siteForMap ->
            val markerView = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_charging, rl_content, false
            )
            val siteIcon = markerView.findViewById<ImageView>(R.id.iv_site)!!
            when (siteForMap.status) {
                SiteStatusEnum.IS_FREE -> if (siteBitmaps["SITE_ICON_FREE"] != null) {
                    siteIcon.setImageBitmap(siteBitmaps.get("SITE_ICON_FREE"))
                } else {
                    siteIcon.setBackgroundResource(R.drawable.ic_charging_available)
                }
                SiteStatusEnum.NOT_FREE -> if (siteBitmaps["SITE_ICON_NOT_FREE"] != null) {
                    siteIcon.setImageBitmap(siteBitmaps.get("SITE_ICON_NOT_FREE"))
                } else {
                    siteIcon.setBackgroundResource(R.drawable.ic_charging_notfree)
                }
                SiteStatusEnum.MAINTAINING -> if (siteBitmaps["SITE_ICON_MAINTAINING"] != null) {
                    siteIcon.setImageBitmap(siteBitmaps.get("SITE_ICON_MAINTAINING"))
                } else {
                    siteIcon.setBackgroundResource(R.drawable.ic_charging_notavailable)
                }
            }
            val pLatLng = LatLng(siteForMap.position.latitude, siteForMap.position.longitude)
            val options =
                    MarkerOptions().position(pLatLng).icon(BitmapDescriptorFactory.fromView(markerView))
            // A z-index of -1 keeps site markers below the info-window marker, which is also
            // raised with setToTop.
            options.zIndex(-1f)
            val marker = mAMap!!.addMarker(options)
            // Other methods cast marker.object back to SiteForMap, so every site marker gets its
            // site attached here.
            marker.`object` = siteForMap
            markers.add(marker)
            // The builder collects every site position for the bounds fit below.
            builder.include(pLatLng)
            // With no pending search, the search checks below are skipped for this site.
            if (mSearchSiteID == -1L) {
                return@forEachIndexed
            }
            //搜索后定位到所选场站
            if (siteForMap.id == mSearchSiteID) {
                rl_recommend.visibility = View.GONE
                rl_scan.visibility = View.GONE
                titleMarker = marker
                titleMarker?.isVisible = false
                cv_siteInfoFloatingView.show(mSearchSiteID)
                mAMap!!.animateCamera(CameraUpdateFactory.changeLatLng((titleMarker!!.position)))
                mSearchSiteID = -1
            } else if (index == siteForMaps.size - 1) {
                //未找到场站
                AppUtils.makeLongToast("该场站不存在或不在当前城市")
                mSearchSiteID = -1
            }

        }
        // Fits the camera to every site with dp_30 padding on the left and right and dp_120 at the
        // top and bottom, once for each request that set mapMove.
        if (mapMove) {
            // An empty site list gives an empty bounds builder here, with no bounds to fit, so the
            // camera then stays where it is.
            val bounds = builder.build()
            val horizontalPadding = resources.getDimensionPixelSize(R.dimen.dp_30)
            val verticalPadding = resources.getDimensionPixelSize(R.dimen.dp_120)
            if (siteForMaps.isNotEmpty()) mAMap?.animateCamera(
                    CameraUpdateFactory.newLatLngBoundsRect(
                            bounds,
                            horizontalPadding,
                            horizontalPadding,
                            verticalPadding,
                            verticalPadding
                    )
            )
            mapMove = false
        }
        // The nearest site is asked for after every load until a reply, success or failure, clears
        // firstRecommendSite. It is skipped while no fix exists.
        if (firstRecommendSite && mLatLng != null) {
            mPresenter.getLatelySite(
                    LatelySiteReq(
                            mAreaCode,
                            Position(mLatLng!!.latitude, mLatLng!!.longitude)
                    )
            )
        }
    }

    /**
     * Returns true only when it hid a visible sheet, so the back press is used up; otherwise false
     * lets the activity handle it.
     */
    override fun onBackPressed(): Boolean {
        if (cv_siteInfoFloatingView != null && cv_siteInfoFloatingView.isSheetVisible()) {
            cv_siteInfoFloatingView.hide();
            return true;
        }
        return false
    }


    /**
     * 从权限设置返回后重新检查定位权限
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs after the settings dialog sent with REQUEST_CODE_LOCATION_PERMISSIONS returns. The
        // permission is asked for once more: a grant starts location, a denial applies the default
        // area and label and reloads, without changing mapMove or showing the dialog again.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSIONS) {
            mRxPermissions!!.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { granted ->
                if (granted) {
                    startLocation()
                } else {
                    mAreaCode = "028"
                    tv_city.text = "成都"
                    loadSiteData()
                }
            }
        }
    }

    companion object {
        /**
         * The zoom used whenever the camera centres on the user's fix.
         */
        private const val DEFAULT_ZOOM_SIZE: Float = 13f

        /**
         * Request code shared by the permission settings dialog and onActivityResult, which checks
         * for it.
         */
        private const val REQUEST_CODE_LOCATION_PERMISSIONS = 1091
    }
}

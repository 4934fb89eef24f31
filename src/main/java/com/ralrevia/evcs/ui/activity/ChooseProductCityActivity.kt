/*
 * Shows a list of product cities, returns the tapped one to the caller, and shows the current
 * located city in a header. A city name passed in by the caller is shown directly. When it is
 * missing, the screen asks for fine-location permission and starts a one-shot AMap location whose
 * listener fills the header. The presenter loads the list on start and again on reload, and
 * answers through the success and fail callbacks.
 */
package com.ralrevia.evcs.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import unnamed.ChooseProductCityContract
import com.ralrevia.evcs.http.response.responseitem.ProductCity
import com.ralrevia.evcs.presenter.ChooseProductCityPresenter
import com.ralrevia.evcs.ui.adapter.ProductCityListAdapter
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_choose_product_city.*
import unnamed.PermissionDialogs

class ChooseProductCityActivity : EvcsBaseActivity(), ChooseProductCityContract.View {

    private val presenter: ChooseProductCityPresenter by lazy { ChooseProductCityPresenter() }

    private val adapter: ProductCityListAdapter by lazy { ProductCityListAdapter(this) }

    private val rxPermissions: RxPermissions by lazy { RxPermissions(this) }

    private val locationClient: AMapLocationClient by lazy { AMapLocationClient(this) }

    /** 当前城市名称 */
    private var cityName: String = ""

    private var locationListener: AMapLocationListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_product_city)

        // The listener unregisters itself on its first callback, so only one result updates the
        // header. An errorCode of 0 counts as success, and every "市" character is removed from the
        // city name before it is shown.
        locationListener = AMapLocationListener { aMapLocation ->
            // 停止更新定位
            locationClient.unRegisterLocationListener(locationListener)
            locationListener = null
            if (aMapLocation != null && aMapLocation.errorCode == 0) {
                // 定位成功
                tv_city.text = "当前定位城市：" + aMapLocation.city.replace("市", "")
            } else {
                // 定位失败
                tv_city.text = Html.fromHtml("当前定位城市： <font color=\"#FD6692\">定位失败</font>")
            }
        }

        initViews()
    }

    override fun initViews() {
        presenter.view = this

        // A missing extra becomes "", which takes the relocation branch below.
        cityName = intent.getStringExtra("city_name") ?: ""

        if (TextUtils.isEmpty(cityName)) {
            tv_city.text = Html.fromHtml("当前定位城市： <font color=\"#D81B60\">定位失败</font>")
            // 重新定位
            requestLocationPermissions()
        } else {
            tv_city.text = "当前定位城市：" + cityName
        }

        rcv_cities.layoutManager = LinearLayoutManager(this)
        rcv_cities.adapter = adapter
        adapter.setOnItemClickListener { position ->
            setResult(RESULT_OK, Intent().putExtra("choose_city", adapter.data[position]))
            finish()
        }

        // A failed load shows an error in this view, and tapping it repeats the same presenter
        // request.
        cv_loadingView.setOnClickReloadListener {
            presenter.getProductCityList()
        }

        presenter.getProductCityList()
    }

    /** 申请定位的权限 */
    private fun requestLocationPermissions() {
        // requestEach emits one result per permission. A grant starts locating. A denial where no
        // rationale should be shown (the user chose not to be asked again) opens a dialog tagged
        // with REQUEST_CODE_LOCATION_PERMISSIONS. Any other denial leaves the failure text in
        // place.
        rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribeBy(onNext = { permission ->
                    if (permission.granted) {
                        beginLocation()
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        PermissionDialogs.showPermissionDialog(this, "需要定位访问权限才能为您提供完整的城市切换服务", REQUEST_CODE_LOCATION_PERMISSIONS)
                    }
                })
    }

    private fun beginLocation() {
        // This progress text stays until the listener writes the success or failure text.
        tv_city.text = "当前定位城市：正在定位..."
        locationClient.setLocationListener(locationListener)
        locationClient.startLocation()
    }

    override fun onDestroy() {
        // Location is stopped before the client is destroyed, and the presenter is detached so
        // later callbacks do not reach this view.
        locationClient.stopLocation()
        locationClient.onDestroy()
        presenter.detachView()
        super.onDestroy()
    }

    override fun getProductCityListSuccess(list: List<ProductCity>) {
        adapter.setData(list)
        cv_loadingView.hide()
    }

    override fun getProductCityListFail(message: String?) {
        cv_loadingView.showError(message)
    }

    override fun complete() {

    }

    override fun showError(e: Throwable?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from the permission dialog, the permission is checked again, and only a grant
        // starts locating.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSIONS) {
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { granted ->
                if (granted) beginLocation()
            }
        }
    }


    companion object {
        /**
         * Links the permission dialog to the check in onActivityResult.
         */
        private const val REQUEST_CODE_LOCATION_PERMISSIONS = 1091
    }

}

/*
 * Drives the home map screen. It fetches site icons, site lists, charging counts, the lately site,
 * banners and products, and passes each result, or an error message, to the view. Every request is
 * composed with RxUtils.schedulersIoMain and bound to this presenter. The last site-list request
 * is kept so refreshSites can repeat it, and login by token is handed to a ShanYanLoginPresenter
 * that shares this view.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.DynamicUIResReq
import com.ralrevia.evcs.http.request.LatelySiteReq
import com.ralrevia.evcs.http.request.MapSiteListReq
import com.ralrevia.evcs.http.request.MyOrderListCountReq
import com.ralrevia.evcs.http.response.DynamicUIResponse
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import unnamed.ApiException
import unnamed.BannerRepository
import unnamed.ChargingRepository
import unnamed.DynamicUIResRepository
import unnamed.LocationManager
import unnamed.MapContract
import unnamed.ProductRepository
import unnamed.RxUtils
import unnamed.SiteRepository
import unnamed.bindTo

class MapPresenter : RxPresenter<MapContract.View>(), MapContract.Presenter {

    /** 最近一次的场站请求，定时刷新时重发 */
    private var mSiteListReq: MapSiteListReq? = null

    /**
     * Created eagerly, but attached to a view only when loginByToken runs; detachView releases it.
     */
    private val shanYanLoginPresenter = ShanYanLoginPresenter()

    /**
     * 首页打开时加载场站图标
     */
    override fun start() {
        // concatMap requests the codes one at a time in list order, and toList gathers the six
        // code and result pairs into one emission. If any single request fails, the whole batch
        // fails and the view receives getSiteIconsFail.
        Observable.fromIterable(SITE_ICON_CODES)
                .concatMap { code -> DynamicUIResRepository.getUIResByCode(DynamicUIResReq(code)).map { Pair(code, it) } }
                .toList()
                .toObservable()
                .compose(RxUtils.schedulersIoMain())
                .subscribeBy(onNext = { list ->
                    val hashMap = HashMap<String, List<DynamicUIResponse>>()
                    list.forEach { hashMap[it.first] = it.second }
                    mView?.getSiteIconsSuccess(hashMap)
                }, onError = {
                    mView?.getSiteIconsFail(message(it))
                })
                .bindTo(this)
    }

    override fun refreshSites() {
        // Does nothing until getSiteList has stored a request.
        mSiteListReq?.let { getSiteList(it) }
    }

    override fun getSiteList(params: MapSiteListReq) {
        // The params are stored before the call, so a later refresh repeats them even if this
        // request fails.
        mSiteListReq = params
        SiteRepository.getMapSiteList(params)
                .compose(RxUtils.schedulersIoMain())
                .subscribeBy(onNext = {
                    mView?.getSiteSuccess(it)
                }, onError = {
                    mView?.getSiteFail(message(it))
                })
                .bindTo(this)
    }

    override fun loadChargingCount(areaCode: String) {
        ChargingRepository.getOrderListCount(MyOrderListCountReq(areaCode))
                .compose(RxUtils.schedulersIoMain())
                .subscribeBy(onNext = {
                    mView?.getChargingCountSuccess(it)
                }, onError = {
                    mView?.getChargingCountFail(message(it))
                })
                .bindTo(this)
    }

    override fun getLatelySite(req: LatelySiteReq) {
        SiteRepository.getLatelySite(req)
                .compose(RxUtils.schedulersIoMain())
                .subscribeBy(onNext = {
                    mView?.getLatelySiteSuccess(it)
                }, onError = {
                    mView?.getLatelySiteFail(message(it))
                })
                .bindTo(this)
    }

    /**
     * 首页弹窗广告，以及当前城市是否有上架产品
     */
    override fun getProductItem(code: String) {
        // The banner and product requests run independently. One can fail while the other
        // succeeds, and each reports to its own view callbacks.
        BannerRepository.getBannerInfo(code)
                .compose(RxUtils.schedulersIoMain())
                .subscribeBy(onNext = {
                    mView?.getHomeBannerSuccess(it)
                }, onError = {
                    mView?.getHomeBannerFail(message(it))
                })
                .bindTo(this)
        // The product lookup uses the area from LocationManager, not the code parameter.
        ProductRepository.getProductItem(LocationManager.getCurrentArea())
                .compose(RxUtils.schedulersIoMain())
                .subscribeBy(onNext = {
                    mView?.getProductItemSuccess(it)
                }, onError = {
                    mView?.getProductItemFail(message(it))
                })
                .bindTo(this)
    }

    /**
     * 一键登录的 token 换取登录信息，再获取用户信息，与登录页同一流程
     */
    override fun loginByToken(token: String) {
        // The view is attached on every call, so the login presenter reports to whichever view is
        // current.
        shanYanLoginPresenter.attachView(mView)
        shanYanLoginPresenter.shanYanLogin(token)
    }

    override fun detachView() {
        // The login presenter is detached first, before this presenter detaches itself.
        shanYanLoginPresenter.detachView()
        super.detachView()
    }

    override fun getDynamicUI(req: DynamicUIResReq) {
        DynamicUIResRepository.getUIResByCode(req)
                .compose(RxUtils.schedulersIoMain())
                .subscribeBy(onNext = {
                    mView?.getLocationIconSuccess(it)
                }, onError = {
                    mView?.getLocationIconFail(message(it))
                })
                .bindTo(this)
    }

    /**
     * Only ApiException messages reach the view; any other error, such as a network failure,
     * becomes an empty string.
     */
    private fun message(throwable: Throwable): String? = if (throwable is ApiException) throwable.message else ""

    companion object {
        /**
         * The list order sets the request order, and these exact strings become the keys of the
         * map passed to the view.
         */
        private val SITE_ICON_CODES = listOf("SITE_ICON_FREE", "SITE_ICON_NOT_FREE", "SITE_ICON_MAINTAINING",
                "SITE_ICON_FREE_CHECKED", "SITE_ICON_NOT_FREE_CHECKED", "SITE_ICON_MAINTAINING_CHECKED")
    }
}

/*
 * Couples the home map presenter with a View that also extends ShanYanLoginContract.View, so a map
 * screen must handle those callbacks besides its own. Every data callback here has a matching fail
 * callback taking a nullable message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.DynamicUIResReq
import com.ralrevia.evcs.http.request.LatelySiteReq
import com.ralrevia.evcs.http.request.MapSiteListReq
import com.ralrevia.evcs.http.response.BannerAdvertResponse
import com.ralrevia.evcs.http.response.DynamicUIResponse
import com.ralrevia.evcs.http.response.MyOrderListCountResponse
import com.ralrevia.evcs.http.response.ProductItemResponse
import com.ralrevia.evcs.http.response.responseitem.SiteForMap

/**
 * 首页地图：场站、充电中数量、推荐场站、首页弹窗、一键登录（回调同登录页）、动态图标
 */
interface MapContract {
    interface View : BaseContract.BaseView, ShanYanLoginContract.View {
        fun getSiteSuccess(siteForMaps: List<SiteForMap>)
        fun getSiteFail(msg: String?)
        fun getChargingCountSuccess(response: MyOrderListCountResponse)
        fun getChargingCountFail(msg: String?)
        /**
         * Only a site id is delivered, not the site's details.
         */
        fun getLatelySiteSuccess(siteId: Long)
        fun getLatelySiteFail(msg: String?)
        /**
         * The banner list itself may be null, so implementations must check it before use.
         */
        fun getHomeBannerSuccess(data: List<BannerAdvertResponse>?)
        fun getHomeBannerFail(msg: String?)
        fun getProductItemSuccess(productItemResponse: ProductItemResponse)
        fun getProductItemFail(msg: String?)
        fun getLocationIconSuccess(list: List<DynamicUIResponse>)
        fun getLocationIconFail(msg: String?)
        /**
         * Icons arrive grouped in a HashMap from String keys to lists of DynamicUIResponse.
         */
        fun getSiteIconsSuccess(hashMap: HashMap<String, List<DynamicUIResponse>>)
        fun getSiteIconsFail(msg: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun start()
        fun refreshSites()
        fun getSiteList(params: MapSiteListReq)
        /**
         * The charging count is requested per areaCode and answered through
         * getChargingCountSuccess or getChargingCountFail.
         */
        fun loadChargingCount(areaCode: String)
        fun getLatelySite(req: LatelySiteReq)
        fun getProductItem(code: String)
        fun loginByToken(token: String)
        fun getDynamicUI(req: DynamicUIResReq)
    }
}

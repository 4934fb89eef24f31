/*
 * MVP contract for the full site page. Its six presenter calls take either a site id or a
 * CollectSiteOrNotReq, and each is answered by its own success and fail pair on the view.
 */
package com.ralrevia.evcs.contract

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.CollectSiteOrNotReq
import com.ralrevia.evcs.http.response.ChargerHeadListResponse
import com.ralrevia.evcs.http.response.IsSiteCollectResponse
import com.ralrevia.evcs.http.response.ShareInfoResponse
import com.ralrevia.evcs.http.response.responseitem.SiteDetail

/**
 * 场站详情页：详情、电枪列表、收藏状态、收藏/取消收藏、分享信息
 */
interface SiteDetailMoreContract {
    interface View : BaseContract.BaseView {
        fun getSiteDetailSuccess(_siteDetail: SiteDetail)
        fun getSiteDetailFail(msg: String?)
        fun getChargerHeadListSuccess(res: ChargerHeadListResponse)
        fun getChargerHeadListFail(msg: String?)
        fun getSiteIsCollectSuccess(res: IsSiteCollectResponse)
        fun getSiteIsCollectFail(msg: String?)
        /**
         * Collect and uncollect successes carry no payload. A view that shows the collected state
         * must track it itself or reload it through getSiteIsCollect.
         */
        fun collectSiteSuccess()
        fun collectSiteFail(msg: String?)
        fun uncollectSiteSuccess()
        fun uncollectSiteFail(msg: String?)
        fun getShareInfoSuccess(res: ShareInfoResponse)
        fun getShareInfoFail(msg: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getSiteDetail(siteId: Long)
        fun getChargerHeadList(siteId: Long)
        fun getSiteIsCollect(siteId: Long)
        /**
         * Collect and uncollect take the same request type and differ only in which call is made.
         */
        fun collectSite(req: CollectSiteOrNotReq)
        fun uncollectSite(req: CollectSiteOrNotReq)
        fun getShareInfo(siteId: Long)
    }
}

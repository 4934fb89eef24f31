/*
 * Contract for the map's site panel, whose view is also a ResultCallback. The view's onFailure
 * forwards any throwable to onError, and the presenter receives its view through setView.
 */
package com.ralrevia.evcs.contract

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.ChargerHeadListResponse
import com.ralrevia.evcs.http.response.responseitem.SiteDetail

/**
 * 地图底部场站浮窗：场站详情、电枪列表
 */
interface SiteDetailContract {
    interface View : BaseContract.ResultCallback {
        fun getSiteDetailSuccess(siteDetail: SiteDetail)
        fun showError(message: String?)
        fun getChargerHeadListSuccess(res: ChargerHeadListResponse)
        fun getChargerHeadListFail(message: String?)
        fun onError(e: Throwable?)

        /**
         * Default body, so a view only implements onError. A view that overrides onFailure
         * bypasses this forwarding.
         */
        override fun onFailure(throwable: Throwable) {
            onError(throwable)
        }
    }

    interface Presenter : BaseContract.PresenterView<View> {
        fun setView(view: View)
        fun getSiteDetail(siteId: Long)
        fun getChargerHeadList(siteId: Long)
    }
}

/*
 * MVP contract for a charging order detail. The presenter fetches the detail or stops charging by
 * billing id, and each call has one success and one fail callback on the view.
 */
package com.ralrevia.evcs.contract

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.ChargingDetailResponse

interface ChargingDetailContract {

    interface View : BaseContract.BaseView {
        fun getChargingDetailSuccess(detail: ChargingDetailResponse)

        fun getChargingDetailFail(message: String?)

        fun stopChargingSuccess()

        fun stopChargingFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun stopCharging(billingId: Long)

        fun getChargingDetail(billingId: Long)
    }
}

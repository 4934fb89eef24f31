/*
 * Declares the view and presenter for starting a charge: the presenter checks a head's status by
 * headId, starts charging from a StartChargingReq, requests an Alipay advance sale and fetches
 * wallet info, and the view declares a success and a fail callback for each of these.
 */
package com.ralrevia.evcs.contract

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.AlipaySaccreditReq
import com.ralrevia.evcs.http.request.StartChargingReq
import com.ralrevia.evcs.http.response.AliPayAdvanceSaleResponse
import com.ralrevia.evcs.http.response.HeadStatusResponse
import com.ralrevia.evcs.http.response.StartChargingResponse
import com.ralrevia.evcs.http.response.WalletInfoResponse

interface StartChargingContract {

    interface View : BaseContract.BaseView {
        fun getHeadStatusSuccess(response: HeadStatusResponse)

        fun getHeadStatusFail(message: String?)

        fun startChargingSuccess(response: StartChargingResponse)

        /**
         * Unlike the other fail callbacks, this one carries a result string as well as the
         * message.
         */
        fun startChargingFail(result: String?, message: String?)

        /**
         * The view also declares a retry callback and two callbacks whose message is non-null,
         * unlike the fail messages.
         */
        fun startChargingFailRetry()

        fun startChargingIsTips(message: String)

        fun startOrderCheckIsConfirm(message: String)

        fun aliPayAdvanceSaleSuccess(response: AliPayAdvanceSaleResponse)

        fun aliPayAdvanceSaleFail(message: String?)

        fun getWalletInfoSuccess(response: WalletInfoResponse)

        fun getWalletInfoFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getHeadStatus(headId: Long)

        fun startCharging(req: StartChargingReq)

        fun aliPayAdvanceSale(req: AlipaySaccreditReq)

        fun getWalletInfo()
    }
}

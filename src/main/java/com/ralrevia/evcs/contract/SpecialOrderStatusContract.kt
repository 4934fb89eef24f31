/*
 * Declares the view and presenter for a special order's status: the presenter looks up status by
 * serial number and runs aliPay, weiXinPay and cancelOrder from an OrderReq, and for each of these
 * four calls the view declares one success and one fail callback.
 */
package com.ralrevia.evcs.contract

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.OrderReq
import com.ralrevia.evcs.http.response.ConsumePayResponse
import com.ralrevia.evcs.http.response.SpecialOrderStatusResponse
import com.ralrevia.evcs.http.response.WeiXinPayResponse

interface SpecialOrderStatusContract {

    interface View : BaseContract.BaseView {
        fun getSpecialOrderStatusSuccess(response: SpecialOrderStatusResponse)

        /**
         * Every fail callback here takes a nullable errorTip, so an implementation must cope with
         * a failure that carries no text.
         */
        fun getSpecialOrderStatusFail(errorTip: String?)

        fun getAliPaySuccess(response: ConsumePayResponse)

        fun getAliPayFail(errorTip: String?)

        fun getWeiXinPaySuccess(response: WeiXinPayResponse)

        fun getWeiXinPayFail(errorTip: String?)

        fun cancelOrderSuccess()

        fun cancelOrderFail(errorTip: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getSpecialOrderStatus(serialNum: Long)

        fun aliPay(req: OrderReq)

        fun weiXinPay(req: OrderReq)

        fun cancelOrder(req: OrderReq)
    }
}

/*
 * MVP contract for a special order detail. The order is loaded by serial number, then paid by
 * Alipay or WeChat or cancelled, each through an OrderReq and with its own success and fail
 * callbacks.
 */
package com.ralrevia.evcs.contract

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.OrderReq
import com.ralrevia.evcs.http.response.ConsumePayResponse
import com.ralrevia.evcs.http.response.SpecialOrderDetailResponse
import com.ralrevia.evcs.http.response.WeiXinPayResponse

interface SpecialOrderDetailContract {

    interface View : BaseContract.BaseView {
        fun getSpecialOrderDetailSuccess(response: SpecialOrderDetailResponse)

        fun getSpecialOrderDetailFail(message: String?)

        fun getAliPaySuccess(response: ConsumePayResponse)

        fun getAliPayFail(message: String?)

        fun getWeiXinPaySuccess(response: WeiXinPayResponse)

        fun getWeiXinPayFail(message: String?)

        fun cancelOrderSuccess()

        fun cancelOrderFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        /**
         * The detail is fetched by a Long serial number. Paying and cancelling instead take an
         * OrderReq built by the caller.
         */
        fun getSpecialOrderDetail(serialNum: Long)

        fun aliPay(req: OrderReq)

        fun weiXinPay(req: OrderReq)

        fun cancelOrder(req: OrderReq)
    }
}

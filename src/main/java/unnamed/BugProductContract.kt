/*
 * Defines the MVP pair for buying a product. The Presenter starts an order with one of three
 * payment channels, and the View receives that channel's result or its error message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.CreateOrderReq
import com.ralrevia.evcs.http.response.ConsumePayResponse
import com.ralrevia.evcs.http.response.WeiXinPayResponse

interface BugProductContract {

    interface View : BaseContract.BaseView {
        fun showAliPayResult(response: ConsumePayResponse)

        fun showAliPayError(message: String?)

        fun showEnergyPayResult(response: ConsumePayResponse)

        fun showEnergyPayError(message: String?)

        /**
         * Only the WeChat result uses WeiXinPayResponse. The Alipay and energy results share
         * ConsumePayResponse, which matches the return types of CommodityRepository's create
         * calls.
         */
        fun showWechatPayResult(response: WeiXinPayResponse)

        fun showWechatPayError(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun createAliPay(req: CreateOrderReq)

        fun createEnergyPay(req: CreateOrderReq)

        fun createWechatPay(req: CreateOrderReq)
    }
}

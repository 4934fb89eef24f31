/*
 * MVP contract for recharging. The presenter starts Alipay or WeChat payment from a PayReq, and
 * also loads wallet info and a banner by code. Each call reports to its own success and fail
 * callback on the view.
 */
package com.ralrevia.evcs.contract

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.PayReq
import com.ralrevia.evcs.http.response.BannerAdvertResponse
import com.ralrevia.evcs.http.response.ConsumePayResponse
import com.ralrevia.evcs.http.response.WalletInfoResponse
import com.ralrevia.evcs.http.response.WeiXinPayResponse

interface RechargeContract {

    interface View : BaseContract.BaseView {
        /**
         * The payment paths return different types: Alipay success carries a ConsumePayResponse,
         * WeChat success a WeiXinPayResponse.
         */
        fun getAliPaySuccess(response: ConsumePayResponse)

        fun getAliPayFail(message: String?)

        fun getWeiXinPaySuccess(response: WeiXinPayResponse)

        fun getWeiXinPayFail(message: String?)

        fun getWalletInfoSuccess(response: WalletInfoResponse)

        fun getWalletInfoFail(message: String?)

        /**
         * Banner success may deliver a null list.
         */
        fun getRechargeBannerSuccess(list: List<BannerAdvertResponse>?)

        fun getRechargeBannerFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getRechargeBanner(code: String)

        fun aliPay(req: PayReq)

        fun weiXinPay(req: PayReq)

        fun getWalletInfo()
    }
}

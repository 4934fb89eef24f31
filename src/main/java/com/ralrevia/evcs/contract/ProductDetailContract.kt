/*
 * MVP contract for a product detail page. The presenter loads a product by id, checks an order
 * request and reads the wallet, reporting back through paired success and fail callbacks.
 */
package com.ralrevia.evcs.contract

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.OrderCheckReq
import com.ralrevia.evcs.http.response.ProductDetailResponse
import com.ralrevia.evcs.http.response.WalletInfoResponse

interface ProductDetailContract {

    interface View : BaseContract.BaseView {
        fun getProductDetailSuccess(response: ProductDetailResponse)

        fun getProductDetailFail(msg: String?)

        fun getOrderCheckSuccess()

        fun getOrderCheckIsTips(msg: String)

        /**
         * The order check can also end in a tip or a confirmation. This confirm callback and the
         * two energy callbacks have empty defaults, so views may leave them out.
         */
        fun getOrderCheckIsConfirm(msg: String) {}

        fun getOrderCheckFail(msg: String?)

        fun getEnergySuccess(response: WalletInfoResponse) {}

        fun getEnergyFail(msg: String?) {}
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getProductDetail(id: Long)

        fun getOrderCheck(req: OrderCheckReq)

        fun getEnergy()
    }
}

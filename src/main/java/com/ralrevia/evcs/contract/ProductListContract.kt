/*
 * MVP contract for a product list screen with three independent loads: the list by request, an
 * item by city code, and banners by code. Each load is answered by its own success and fail
 * callback on the view.
 */
package com.ralrevia.evcs.contract

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.ProductListReq
import com.ralrevia.evcs.http.response.BannerAdvertResponse
import com.ralrevia.evcs.http.response.ProductItemResponse
import com.ralrevia.evcs.http.response.ProductListResponse

interface ProductListContract {

    interface View : BaseContract.BaseView {
        fun getProductListSuccess(response: ProductListResponse)

        fun getProductListFail(msg: String?)

        fun getProductItemSuccess(response: ProductItemResponse)

        fun getProductItemFail(message: String?)

        /**
         * The banner list can be null even on success, so the view must handle a null list as well
         * as an empty one.
         */
        fun getBannerDataSuccess(list: List<BannerAdvertResponse>?)

        fun getBannerDataFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getProductList(req: ProductListReq)

        fun getProductItem(cityCode: String)

        fun getBannerData(code: String)
    }
}

/*
 * Declares the view and presenter for checking and pricing a product order: both presenter calls
 * take the same SubmitOrderCheck, and the view declares four outcomes for the check but only two
 * for pricing.
 */
package com.ralrevia.evcs.contract

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.SubmitOrderCheck
import com.ralrevia.evcs.http.response.CalPriceResponse

interface SubmitOrderContract {

    interface View : BaseContract.BaseView {
        fun getOrderCheckSuccess()

        fun getOrderCheckIsConfirm(msg: String)

        fun getOrderCheckIsTips(msg: String)

        fun getOrderCheckFail(msg: String?)

        fun calPriceSuccess(res: CalPriceResponse)

        fun calPriceFail(msg: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getOrderCheck(req: SubmitOrderCheck)

        fun calPrice(req: SubmitOrderCheck)
    }
}

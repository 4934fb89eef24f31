/*
 * Declares the view and presenter for loading wallet info, recent coupons and the personal package
 * account, each with a success and a fail callback.
 */
package com.ralrevia.evcs.contract

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.PersonalPackageResponse
import com.ralrevia.evcs.http.response.WalletInfoResponse
import com.ralrevia.evcs.http.response.responseitem.CouponItem

interface WalletInfoContract {

    interface View : BaseContract.BaseView {
        fun getWalletInfoSuccess(response: WalletInfoResponse)

        fun getWalletInfoFail(message: String?)

        /**
         * Coupons arrive as a bare list of CouponItem, not wrapped in a response type like the
         * other two results.
         */
        fun getRecentCouponSuccess(data: List<CouponItem>)

        fun getRecentCouponFail(msg: String?)

        fun getPersonalPackageAccountSuccess(response: PersonalPackageResponse)

        fun getPersonalPackageAccountFail(msg: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getRecentCouponList(num: Int)

        fun getPersonalPackageAccount()

        fun getWalletInfo()
    }
}

/*
 * Pairs a presenter making two separate requests, coupons by request object and pay info by Long
 * order number, with a view given success and failure callbacks for each.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.ActivityCouponsReq
import com.ralrevia.evcs.http.response.ActivityCouponResponse
import com.ralrevia.evcs.http.response.PayInfoResponse

interface PayContract{
    interface View : BaseContract.BaseView {
        fun getActivityCouponsSuccess(response: ActivityCouponResponse)
        fun getActivityCouponsFail(msg:String?)
        /**
         * Extra coupon outcome that takes no message, separate from getActivityCouponsFail.
         */
        fun getActivityCouponsFailRetry()
        fun getPayInfoSuccess(response: PayInfoResponse)
        fun getPayInfoFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getActivityCoupons(req: ActivityCouponsReq)
        fun getPayInfo(orderNumber: Long)
    }
}

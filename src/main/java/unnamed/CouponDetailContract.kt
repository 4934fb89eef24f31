/*
 * Pairs a presenter request keyed by a Long coupon id with view callbacks receiving either the
 * detail response or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.CouponDetailResponse

interface CouponDetailContract {

    interface View : BaseContract.BaseView {

        fun getCouponDetailSuccess(data: CouponDetailResponse)

        fun getCouponDetailFail(msg: String?)

    }


    interface Presenter : BaseContract.BasePresenter<View> {

        fun getCouponDetail(couponId: Long)

    }


}

/*
 * Pairs a parameterless presenter request for the coupon count with view callbacks taking either a
 * response or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.CouponCountResponse

interface CouponCountContract {

    interface View : BaseContract.BaseView {
        fun getCouponCountSuccess(response: CouponCountResponse)
        fun getCouponCountFail(msg: String?)
    }


    interface Presenter : BaseContract.BasePresenter<View> {
        fun getCouponCount()
    }

}

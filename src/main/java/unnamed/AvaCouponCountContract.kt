/*
 * MVP contract: the presenter requests a coupon count for a billing id and answers through the
 * view's success or failure callback.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.CouponCountResponse

interface AvaCouponCountContract {

    interface View : BaseContract.BaseView {
        fun getAvaCouponCountSuccess(response: CouponCountResponse)

        fun getAvaCouponCountFail(msg: String?)
    }


    interface Presenter : BaseContract.BasePresenter<View> {
        fun getAvaCouponCount(billingId: Long)
    }

}

/*
 * Pairs a presenter request driven by a CouponListReq with view callbacks receiving either a
 * CouponListResponse or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.CouponListReq
import com.ralrevia.evcs.http.response.CouponListResponse

interface CouponListContract {

    interface View : BaseContract.BaseView {
        fun getCouponListSuccess(response: CouponListResponse)

        fun getCouponListFail(msg: String?)
    }


    interface Presenter : BaseContract.BasePresenter<View> {
        fun getCouponList(req: CouponListReq)
    }

}

/*
 * MVP contract for choosing a coupon: the presenter queries available coupons with an
 * AvaCouponListReq, and the view gets the whole CouponListResponse on success or a nullable
 * message on failure.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.AvaCouponListReq
import com.ralrevia.evcs.http.response.CouponListResponse

interface ChooseCouponListContract {
  interface Presenter : BaseContract.BasePresenter<View> {
    /**
     *
     * 获取选择优惠券列表
     *
     * @param req
     */
    fun getCouponList(req: AvaCouponListReq)
  }

  interface View : BaseContract.BaseView {
    /**
     *
     * 获取选择优惠券列表成功
     *
     * @param response
     */
    fun getCouponListSuccess(response: CouponListResponse)

    /**
     *
     * 获取选择优惠券列表失败
     *
     * @param msg
     */
    fun getCouponListFail(msg: String?)
  }
}

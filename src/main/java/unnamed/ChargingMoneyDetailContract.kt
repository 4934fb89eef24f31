/*
 * MVP contract for the recharge detail screen: the presenter takes a GetReChargeDetailRequest, and
 * the view receives either the ReChargeDetailResponse on success or a possibly null failure
 * message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.GetReChargeDetailRequest
import com.ralrevia.evcs.http.response.ReChargeDetailResponse

interface ChargingMoneyDetailContract {
  interface Presenter : BaseContract.BasePresenter<View> {
    /**
     *
     * 获取充值金额详细
     *
     */
    fun getChargingMoneyDetail(req: GetReChargeDetailRequest)
  }

  interface View : BaseContract.BaseView {
    /**
     *
     * 获取充值金额详细成功
     *
     */
    fun getDetailSuccess(detailInfo: ReChargeDetailResponse)

    /**
     *
     * 获取充值金额详细失败
     *
     */
    fun getDetailFail(message: String?)
  }
}

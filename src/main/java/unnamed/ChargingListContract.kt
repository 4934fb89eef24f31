/*
 * MVP contract for the charging list: the presenter fetches entries with a MyOrderBillsReq and
 * stops a charge by billing id, and each call is answered by a success or failure view callback.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.MyOrderBillsReq
import com.ralrevia.evcs.http.response.ChargeListDataResponse

interface ChargingListContract {
  interface View : BaseContract.BaseView {

    fun getChargingListSuccess(list: List<ChargeListDataResponse.Page>)
    fun getChargingListFail(message: String?)
    fun stopChargingSuccess()
    fun stopChargingFail(message: String?)
  }

  interface Presenter : BaseContract.BasePresenter<View> {
    fun getChargingList(req: MyOrderBillsReq)
    fun stopCharging(billingId: Long)
  }
}

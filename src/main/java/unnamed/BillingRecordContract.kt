/*
 * MVP contract: the presenter loads billing records for a MyOrderBillsReq, and the view receives
 * the total count with the page items, or a failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.MyOrderBillsReq
import com.ralrevia.evcs.http.response.ChargeListDataResponse

interface BillingRecordContract {
    interface View : BaseContract.BaseView {
        fun getBillingRecordListSuccess(total: Int, list: List<ChargeListDataResponse.Page>)
        fun getBillingRecordListFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getBillingRecordList(req: MyOrderBillsReq)
    }
}

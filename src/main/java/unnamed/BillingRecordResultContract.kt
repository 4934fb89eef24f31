/*
 * MVP contract: the presenter fetches a billing result for a BillingRecordReq, and the view
 * receives the result data or a failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.BillingRecordReq
import com.ralrevia.evcs.http.response.BillingRecordResultDataResponse

interface BillingRecordResultContract {
    interface View : BaseContract.BaseView {
        fun getBillingRecordResultSuccess(data: BillingRecordResultDataResponse)
        fun getBillingRecordResultFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getBillingRecordResult(req: BillingRecordReq)
    }
}

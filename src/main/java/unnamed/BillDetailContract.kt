/*
 * MVP contract: the presenter loads bill details for a FindBillDetailReq, and the view receives
 * either the list response or an error message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.FindBillDetailReq
import com.ralrevia.evcs.http.response.BillDetailListResponse

interface BillDetailContract {

    interface View : BaseContract.BaseView {
        fun getBillDetailSuccess(response: BillDetailListResponse)

        fun getBillDetailFail(msg: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getBillDetail(req: FindBillDetailReq)
    }
}

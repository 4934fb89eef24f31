/*
 * Declares the MVP contract for a special-order list, where a SpecialOrderListReq sent to the
 * Presenter comes back whole as a SpecialOrderListResponse or as a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.SpecialOrderListReq
import com.ralrevia.evcs.http.response.SpecialOrderListResponse

interface SpecialOrderContract {

    interface View : BaseContract.BaseView {
        fun getSpecialOrderListSuccess(response: SpecialOrderListResponse)
        fun getSpecialOrderListFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getSpecialOrderList(req:SpecialOrderListReq)
    }
}

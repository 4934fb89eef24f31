/*
 * Declares the MVP contract for unpaid billing records, where a call without parameters yields a
 * list of UnPayOrderResponse items or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.UnPayOrderResponse

interface UnPayBillingRecordContract {
    interface View : BaseContract.BaseView {
        // Presenter的成功回调
        fun getUnPayBillingRecordSuccess(list: List<UnPayOrderResponse>);
        fun getUnPayBillingRecordFail(message: String?)

    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getUnPayBillingRecord()
    }
}

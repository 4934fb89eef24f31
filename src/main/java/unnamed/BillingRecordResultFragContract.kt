/*
 * MVP contract with two requests, wallet info and a personal payment, each with its own success
 * and failure callback on the view; payment success reports a boolean.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.PersonalPayReq
import com.ralrevia.evcs.http.response.WalletInfoResponse

interface BillingRecordResultFragContract {
    interface View : BaseContract.BaseView {
        fun getWalletInfoSuccess(response: WalletInfoResponse)
        fun getWalletInfoFail(message: String?)
        fun payByPersonalSuccess(isPay: Boolean)
        fun payByPersonalFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getWalletInfo()
        fun payByPersonal(req: PersonalPayReq)
    }
}

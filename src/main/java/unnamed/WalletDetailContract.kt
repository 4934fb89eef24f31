/*
 * MVP contract that pairs a presenter call for loading a wallet detail list with view callbacks
 * for a success response or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.FindWalletDetailReq
import com.ralrevia.evcs.http.response.WalletDetailListResponse

interface WalletDetailContract {
    interface View : BaseContract.BaseView {
        fun getDetailListSuccess(response: WalletDetailListResponse)

        fun getDetailListFail(msg: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getWalletDetailList(req: FindWalletDetailReq)
    }
}

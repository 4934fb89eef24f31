/*
 * Pairs a presenter that parses a QR request with a view receiving either the parsed response or a
 * nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.ParseQrReq
import com.ralrevia.evcs.http.response.ParseQrResponse

interface ParseQrContract{
    interface View : BaseContract.BaseView {
        fun parseQrSuccess(response: ParseQrResponse)
        fun parseQrFail(message : String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun parseQr(req: ParseQrReq)
    }
}

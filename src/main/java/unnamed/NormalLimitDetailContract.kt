/*
 * Pairs a presenter that fetches a limit detail from a request with a view given either the detail
 * response or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.NormalLimitDetailRequest
import com.ralrevia.evcs.http.response.LimitDetailResponse

interface NormalLimitDetailContract{
    interface View : BaseContract.BaseView {
        fun getNormalLimitDetailSuccess(limitDetail: LimitDetailResponse)
        fun getNormalLimitDetailFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getNormalLimitDetail(req: NormalLimitDetailRequest)
    }
}

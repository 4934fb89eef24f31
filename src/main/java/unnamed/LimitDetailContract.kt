/*
 * Pairs a presenter request taking a LimitDetailRequest with view callbacks for the resulting
 * LimitDetailResponse or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.LimitDetailRequest
import com.ralrevia.evcs.http.response.LimitDetailResponse

interface LimitDetailContract {

    interface View : BaseContract.BaseView {
        fun getLimitDetailSuccess(limitDetail: LimitDetailResponse)

        /**
         * The message may be null, so a view needs its own fallback text.
         */
        fun getLimitDetailFail(message: String?)
    }


    interface Presenter : BaseContract.BasePresenter<View> {

        fun getLimitDetail(req: LimitDetailRequest)

    }


}

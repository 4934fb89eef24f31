/*
 * Pairs a presenter that sends a message-update request with a view that receives either the
 * update response or a failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.UpdateMessageReq
import com.ralrevia.evcs.http.response.UpdateMessageResponse

interface MessageStateContract{
    interface View : BaseContract.BaseView {
        fun readMessageSuccess(response: UpdateMessageResponse)
        fun readMessageFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun readMessage(req: UpdateMessageReq)
    }
}

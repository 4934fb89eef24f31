/*
 * Groups three presenter requests over messages: listing them with a MessageReq, counting unread
 * ones, and marking them read with an UpdateMessageReq, each with its own success and failure view
 * callback.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.MessageReq
import com.ralrevia.evcs.http.request.UpdateMessageReq
import com.ralrevia.evcs.http.response.MessageListResponse
import com.ralrevia.evcs.http.response.UnReadMessageCountResponse
import com.ralrevia.evcs.http.response.UpdateMessageResponse

interface MessageContract {

    interface View : BaseContract.BaseView {
        fun getMessageListSuccess(response: MessageListResponse)
        fun getUnReadCountSuccess(response: UnReadMessageCountResponse)
        fun readMessageSuccess(response: UpdateMessageResponse)
        /**
         * Each request has its own failure callback with a nullable message, so a view can tell
         * which of the three calls failed.
         */
        fun getMessageListFail(message: String?)
        fun getUnReadCountFail(message: String?)
        fun readMessageFail(message: String?)
    }


    interface Presenter : BaseContract.BasePresenter<View> {

        fun getMessageList(req: MessageReq)

        fun getUnReadCount()

        fun readMessage(req: UpdateMessageReq)
    }

}

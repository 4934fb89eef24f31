/*
 * Maps three MessageApi calls to payload Observables through unwrapOrNoData, using one service
 * built lazily on first use. readMessage sends its request to updateMessageState.
 */
package unnamed

import com.ralrevia.evcs.http.request.MessageReq
import com.ralrevia.evcs.http.request.UpdateMessageReq
import com.ralrevia.evcs.http.response.MessageListResponse
import com.ralrevia.evcs.http.response.UnReadMessageCountResponse
import com.ralrevia.evcs.http.response.UpdateMessageResponse
import io.reactivex.Observable

/**
 * 消息数据仓库
 */
object MessageRepository {

    private val mMessageApi by lazy { ApiClientFactory.getClient().create(MessageApi::class.java) }

    fun getUnReadCount(): Observable<UnReadMessageCountResponse> = mMessageApi.getUnReadMessageCount().unwrapOrNoData()

    fun getMessageList(req: MessageReq): Observable<MessageListResponse> = mMessageApi.getMessageList(req).unwrapOrNoData()

    fun readMessage(req: UpdateMessageReq): Observable<UpdateMessageResponse> = mMessageApi.updateMessageState(req).unwrapOrNoData()
}

package unnamed

import com.ralrevia.evcs.http.request.MessageReq
import com.ralrevia.evcs.http.request.UpdateMessageReq
import com.ralrevia.evcs.http.response.MessageListResponse
import com.ralrevia.evcs.http.response.UnReadMessageCountResponse
import com.ralrevia.evcs.http.response.UpdateMessageResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

//消息服务器接口
interface MessageApi {

    /**
     * 获取未读消息数
     */
    @GET("v1/message/unread_count")
    fun getUnReadMessageCount(): Observable<CommonResponse<UnReadMessageCountResponse>>

    /**
     * 获取消息列表
     */
    @POST("v1/message/my_notifications")
    fun getMessageList(@Body req: MessageReq): Observable<CommonResponse<MessageListResponse>>

    /**
     * 更新消息状态
     */
    @POST("v1/message/update_notification")
    fun updateMessageState(@Body req: UpdateMessageReq): Observable<CommonResponse<UpdateMessageResponse>>

}

/*
 * Plain classes rather than data classes; read is a var and is the only mutable field.
 */
package com.ralrevia.evcs.http.response

class MessageListResponse(val page: List<Message>? = null, val total: Int = 0) {

    class Message(val id: Long, val title: String?, val content: String?, val createTime: String?, var read: Boolean)
}

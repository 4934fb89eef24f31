/*
 * Request body holding the id of one message.
 */
package com.ralrevia.evcs.http.request

data class UpdateMessageReq(val id: Long)

/*
 * Fixed page number and page size for a paged message request.
 */
package com.ralrevia.evcs.http.request

data class MessageReq(val pageNo: Int, val pageSize: Int)

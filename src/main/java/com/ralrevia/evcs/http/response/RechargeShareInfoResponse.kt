/*
 * canShare is an Int, 0 by default; the other fields default to empty.
 */
package com.ralrevia.evcs.http.response

data class RechargeShareInfoResponse(
        val canShare: Int = 0,
        val jumpUrl: String = "",
        val subtitle: String = "",
        val content: String = "",
        val imgUrl: String = ""
)

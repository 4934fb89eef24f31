/*
 * Reply to aliPayAdvanceSale; unPaidBrIds and orderNum are its only nullable fields.
 */
package com.ralrevia.evcs.http.response

data class AliPayAdvanceSaleResponse(
        val status: Int = 0,
        val unPaidBrIds: List<Long>? = null,
        val message: String = "",
        val orderNum: Long? = null,
        val aliPayKey: String = ""
)

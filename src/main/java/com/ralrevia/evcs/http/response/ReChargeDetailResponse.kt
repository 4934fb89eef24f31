/*
 * Recharge detail: order number, Int status and Long rechargeMoney default to 0, and the rest to
 * null.
 */
package com.ralrevia.evcs.http.response

data class ReChargeDetailResponse(
        val orderNumber: Long = 0,
        val orderStatus: Int = 0,
        val rechargeMoney: Long = 0,
        val transactionMethod: String? = null,
        val phone: String? = null,
        val createTime: String? = null
)

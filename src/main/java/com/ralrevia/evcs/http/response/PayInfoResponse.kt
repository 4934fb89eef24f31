/*
 * Order status, order number and two Long money amounts, all defaulting to 0.
 */
package com.ralrevia.evcs.http.response

data class PayInfoResponse(
        val orderStatus: Int = 0,
        val orderNumber: Long = 0,
        val rechargeMoney: Long = 0,
        val walletBalance: Long = 0
)

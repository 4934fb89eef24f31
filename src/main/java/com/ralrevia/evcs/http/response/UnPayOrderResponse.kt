/*
 * Holds a billingId with its currentKwh and currentAmount, both kept as nullable strings.
 */
package com.ralrevia.evcs.http.response

data class UnPayOrderResponse(val billingId: Long = 0, val currentKwh: String? = null, val currentAmount: String? = null)

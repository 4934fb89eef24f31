/*
 * The single argument to both getOrderCheck and calPrice in SubmitOrderContract.
 */
package com.ralrevia.evcs.http.request

data class SubmitOrderCheck(val productId: Long, val count: Int, val specId: Long)

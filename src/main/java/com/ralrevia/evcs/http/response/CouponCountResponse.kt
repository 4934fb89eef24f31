/*
 * Four coupon counts, each an Int defaulting to 0.
 */
package com.ralrevia.evcs.http.response

data class CouponCountResponse(
        val totalNum: Int = 0,
        val discountNum: Int = 0,
        val reduceNum: Int = 0,
        val cardNum: Int = 0
)

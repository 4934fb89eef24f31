/*
 * Describes one coupon; every field except id is a nullable string.
 */
package com.ralrevia.evcs.http.response.responseitem

data class CouponItem(
        val id: Long = 0,
        val name: String? = null,
        val type: String? = null,
        val desc: String? = null,
        val limitDesc: String? = null,
        val expireDate: String? = null
)

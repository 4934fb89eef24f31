/*
 * Coupon page with a total, in which page itself may be null.
 */
package com.ralrevia.evcs.http.response

import com.ralrevia.evcs.http.response.responseitem.CouponItem

data class CouponListResponse(val page: List<CouponItem>? = null, val total: Int = 0)

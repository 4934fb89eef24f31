/*
 * Request body pairing an order number with an ActivityCouponEnum type.
 */
package com.ralrevia.evcs.http.request

import com.ralrevia.evcs.base.menum.ActivityCouponEnum

data class ActivityCouponsReq(val orderNumber: Long, val type: ActivityCouponEnum)

/*
 * Built with no arguments, it is UNQUALIFIED and holds an empty coupon list.
 */
package com.ralrevia.evcs.http.response

import com.ralrevia.evcs.base.menum.EventCouponEnum
import com.ralrevia.evcs.http.response.responseitem.CouponItem

data class ActivityCouponResponse(
        val eventCouponEnum: EventCouponEnum = EventCouponEnum.UNQUALIFIED,
        val eventCouponResultList: List<CouponItem> = emptyList()
)

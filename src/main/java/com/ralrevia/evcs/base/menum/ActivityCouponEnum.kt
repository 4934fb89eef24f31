/*
 * Single-constant coupon kind enum; RECHARGE_COUPON has ordinal 0.
 */
package com.ralrevia.evcs.base.menum

enum class ActivityCouponEnum {
    RECHARGE_COUPON
}

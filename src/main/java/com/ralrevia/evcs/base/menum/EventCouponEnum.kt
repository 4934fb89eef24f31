/*
 * Two eligibility states in ordinal order: UNQUALIFIED 0, QUALIFIED 1.
 */
package com.ralrevia.evcs.base.menum

enum class EventCouponEnum {
    UNQUALIFIED, QUALIFIED
}

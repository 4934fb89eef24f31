/*
 * Two order owner kinds: CUSTOMER has ordinal 0, ENTERPRISE 1.
 */
package com.ralrevia.evcs.base.menum

enum class OrderTypeEnum {
    CUSTOMER, ENTERPRISE
}

/*
 * Two charger head states, FREE and CHARGING, ordinals 0 and 1.
 */
package com.ralrevia.evcs.base.menum

enum class ChargerHeadStatusEnum {
    FREE, CHARGING
}

/*
 * Charge states: charging, finished, none, and enterprise none.
 */
package com.ralrevia.evcs.ui.view

enum class ChargeState {
    CHARGING, FINISH, NONE, ENTERPRISE_NONE
}

/*
 * Seven transaction kinds in one enum, ordinals 0 through 6.
 */
package com.ralrevia.evcs.base.menum

enum class TransactionType {
    ORDER_DEDUCTIONS, DISTRIBUTION_MONEY, RECHARGE_GIFT, CONSUME, RECHARGE, PACKAGEFEE, RESET
}

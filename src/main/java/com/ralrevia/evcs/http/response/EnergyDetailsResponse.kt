/*
 * Monthly summaries in mouthCounts plus a transaction list; the last three fields of Transaction
 * are var, so month values can be set on a transaction after it is built, and
 * OrderRelatedEnergyResponse reuses Transaction for its items.
 */
package com.ralrevia.evcs.http.response

data class EnergyDetailsResponse(
        val mouthCounts: List<MonthCount> = emptyList(),
        val transactions: List<Transaction> = emptyList()
) {
    data class MonthCount(
            val time: String = "",
            val acquireAmount: String? = null,
            val consumeAmount: String? = null
    )

    data class Transaction(
            val createTime: String = "",
            val iconUrl: String? = null,
            val title: String? = null,
            val describe: String? = null,
            val amount: String? = null,
            var time: String? = null,
            var acquireAmount: String? = null,
            var consumeAmount: String? = null
    )
}

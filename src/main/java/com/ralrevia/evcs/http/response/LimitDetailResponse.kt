/*
 * Monthly consume and recharge amounts in mouthCounts, plus LimitDetailDataItem details; every
 * field defaults to empty.
 */
package com.ralrevia.evcs.http.response

import com.ralrevia.evcs.http.response.responseitem.LimitDetailDataItem

data class LimitDetailResponse(
        val mouthCounts: List<MonthCount> = emptyList(),
        val details: List<LimitDetailDataItem> = emptyList()
) {
    data class MonthCount(
            val mouthTime: String = "",
            val consumeAmount: String = "",
            val rechargeAmount: String = ""
    )
}

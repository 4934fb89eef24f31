package com.ralrevia.evcs.http.response

import com.ralrevia.evcs.http.response.responseitem.LimiteDetailDataItem

data class LimiteDetailResponse(
        val mouthCounts: List<MonthCount> = emptyList(),
        val details: List<LimiteDetailDataItem> = emptyList()
) {
    data class MonthCount(
            val mouthTime: String = "",
            val consumeAmount: String = "",
            val rechargeAmount: String = ""
    )
}

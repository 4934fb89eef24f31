/*
 * Detail of one billing returned by getChargingDetail: status is null unless set, elecConsume and
 * endReason default to empty strings and chargingDuration to 0, and the soc, voltage, current and
 * power readings come as nullable strings.
 */
package com.ralrevia.evcs.http.response

import com.ralrevia.evcs.base.menum.ChargingDetailStatusEnum

data class ChargingDetailResponse(
        val siteId: Long = 0,
        val headId: Long = 0,
        val servicePhoneNos: List<String> = emptyList(),
        val status: ChargingDetailStatusEnum? = null,
        val siteSource: String? = null,
        val startSoc: String? = null,
        val expectedFullTime: String? = null,
        val currentSoc: String? = null,
        val elecConsume: String = "",
        val chargingDuration: Int = 0,
        val totalCharge: String? = null,
        val discount: String? = null,
        val needBePaid: String? = null,
        val endReason: String = "",
        val outputVoltage: String? = null,
        val outputCurrent: String? = null,
        val outputPower: String? = null
)

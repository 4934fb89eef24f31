/*
 * Holds a status code, a brId, an optional list of unPaidBrIds and a message.
 */
package com.ralrevia.evcs.http.response

data class StartChargingResponse(
        val status: Int = 0,
        val brId: Long = 0,
        val unPaidBrIds: List<Long>? = null,
        val message: String = ""
)

/*
 * Body for ChargingApi.startCharging; orderId and deviceId are its only nullable fields.
 */
package com.ralrevia.evcs.http.request

data class StartChargingReq(
        val headId: Long,
        val orderId: Long?,
        val walletId: Long,
        val walletType: String,
        val payment: String,
        val coordinate: Coordinate,
        val deviceId: String?
)

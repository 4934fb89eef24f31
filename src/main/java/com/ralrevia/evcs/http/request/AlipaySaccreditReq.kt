/*
 * Body for ChargingApi.aliPayAdvanceSale: a headId and a payment string.
 */
package com.ralrevia.evcs.http.request

data class AlipaySaccreditReq(val headId: Long, val payment: String)

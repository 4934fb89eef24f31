/*
 * Body for ChargingApi.parseQr holding one content string; the reply carries a headId.
 */
package com.ralrevia.evcs.http.request

data class ParseQrReq(val content: String)

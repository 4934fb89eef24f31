/*
 * Body for getChargingBeforeStartInfo; headId and headCode are both nullable.
 */
package com.ralrevia.evcs.http.request

data class ChargingBeforeStartInfoReq(val headId: Long?, val headCode: String?)

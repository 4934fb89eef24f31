/*
 * Request linking a car number string to a billingRecordId.
 */
package com.ralrevia.evcs.http.request

data class SaveCarNumReq(val billingRecordId: Long, val carNum: String)

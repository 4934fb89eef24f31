/*
 * Names a billing by id; couponId is null when it is left out.
 */
package com.ralrevia.evcs.http.request

data class BillingRecordReq(val billingId: Long, val couponId: Long? = null)

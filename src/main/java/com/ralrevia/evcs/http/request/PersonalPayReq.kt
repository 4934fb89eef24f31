/*
 * Billing payment request; couponId is nullable and type is a plain string.
 */
package com.ralrevia.evcs.http.request

data class PersonalPayReq(val billingId: Long, val couponId: Long?, val type: String)

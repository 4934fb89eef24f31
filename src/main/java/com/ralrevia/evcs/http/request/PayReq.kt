/*
 * Payment request made of a platform string and an Int amount.
 */
package com.ralrevia.evcs.http.request

data class PayReq(val platform: String, val amount: Int)

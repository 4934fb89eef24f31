/*
 * Request body holding a single Long orderNumber.
 */
package com.ralrevia.evcs.http.request

data class GetReChargeDetailRequest(val orderNumber: Long)

/*
 * Request holding a single productId.
 */
package com.ralrevia.evcs.http.request

data class OrderCheckReq(val productId: Long)

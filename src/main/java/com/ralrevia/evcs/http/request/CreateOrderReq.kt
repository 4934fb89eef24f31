/*
 * Same three fields as SubmitOrderCheck, but made Serializable.
 */
package com.ralrevia.evcs.http.request

import java.io.Serializable

data class CreateOrderReq(val productId: Long, val count: Int, val specId: Long) : Serializable

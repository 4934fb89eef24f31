/*
 * Reply to getMyOrderListCount: one quantity, 0 by default.
 */
package com.ralrevia.evcs.http.response

data class MyOrderListCountResponse(val quantity: Int = 0)

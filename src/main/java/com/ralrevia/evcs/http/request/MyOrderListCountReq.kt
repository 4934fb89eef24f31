/*
 * Body for getMyOrderListCount, carrying only an area code.
 */
package com.ralrevia.evcs.http.request

data class MyOrderListCountReq(val areaCode: String)

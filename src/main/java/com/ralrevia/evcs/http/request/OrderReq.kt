/*
 * Wraps a mutable serialNum; SpecialOrderStatusContract's pay and cancel calls take it.
 */
package com.ralrevia.evcs.http.request

data class OrderReq(var serialNum: Long)

/*
 * Paged coupon query for a billing; only pageSize is fixed after construction.
 */
package com.ralrevia.evcs.http.request

data class AvaCouponListReq(var billingId: Long, var couponId: Long, var pageNo: Int, val pageSize: Int, var type: String)

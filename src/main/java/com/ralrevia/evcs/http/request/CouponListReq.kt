/*
 * Paged coupon query; pageNo and type can change, pageSize cannot.
 */
package com.ralrevia.evcs.http.request

data class CouponListReq(var pageNo: Int, val pageSize: Int, var type: String)

/*
 * Paged query with a mutable pageNo and a nullable Int time.
 */
package com.ralrevia.evcs.http.request

data class SpecialOrderListReq(var pageNo: Int, val pageSize: Int, var time: Int?)

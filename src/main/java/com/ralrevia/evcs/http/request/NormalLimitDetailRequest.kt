/*
 * Same two paging fields as LimitDetailRequest, kept as a separate type.
 */
package com.ralrevia.evcs.http.request

data class NormalLimitDetailRequest(val pageNo: Int, val pageSize: Int)

/*
 * Fixed page number and page size for a paged request.
 */
package com.ralrevia.evcs.http.request

data class LimitDetailRequest(val pageNo: Int, val pageSize: Int)

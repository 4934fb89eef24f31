/*
 * One page of BillDetailItem with a total count, both empty by default.
 */
package com.ralrevia.evcs.http.response

import com.ralrevia.evcs.http.response.responseitem.BillDetailItem

data class BillDetailListResponse(val page: List<BillDetailItem> = emptyList(), val total: Int = 0)

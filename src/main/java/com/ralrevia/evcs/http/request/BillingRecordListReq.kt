/*
 * Fixed page number and size for a billing record list request.
 */
package com.ralrevia.evcs.http.request

data class BillingRecordListReq(val pageNo: Int, val pageSize: Int)

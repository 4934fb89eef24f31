/*
 * Paged query with a mutable pageNo and a nullable, mutable Int type.
 */
package com.ralrevia.evcs.http.request

data class FindWalletDetailReq(var pageNo: Int, val pageSize: Int, var type: Int?)

/*
 * Paged product query; cityCode and pageNo can change, pageSize cannot.
 */
package com.ralrevia.evcs.http.request

data class ProductListReq(var cityCode: String, var pageNo: Int, val pageSize: Int)

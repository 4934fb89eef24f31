/*
 * Paged site list request with optional tag, type and sort fields.
 */
package com.ralrevia.evcs.http.request

import com.ralrevia.evcs.http.response.responseitem.Position

data class SiteListReq(
        val areaCode: String,
        val isFree: Boolean?,
        val tags: ArrayList<String>?,
        val chargeTypes: ArrayList<String>?,
        val position: Position?,
        val pageNo: Int,
        val pageSize: Int,
        val priceSort: String?,
        val distanceSort: String?
) {
    /**
     * For callers that set neither isFree nor chargeTypes: both are passed as null, and the other
     * seven arguments go through in the primary constructor's order.
     */
    constructor(
            areaCode: String,
            tags: ArrayList<String>?,
            position: Position?,
            pageNo: Int,
            pageSize: Int,
            priceSort: String?,
            distanceSort: String?
    ) : this(areaCode, null, tags, null, position, pageNo, pageSize, priceSort, distanceSort)
}

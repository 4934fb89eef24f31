/*
 * A total with an optional page of rows.
 */
package com.ralrevia.evcs.http.response

data class SpecialOrderListResponse(val page: List<Page>? = null, val total: Int = 0) {

    /**
     * One row; productName defaults to an empty string rather than null, unlike the other text
     * fields.
     */
    data class Page(
            val serialNum: Long = 0,
            val productName: String = "",
            val productNum: Int = 0,
            val payAmount: String? = null,
            val energy: String? = null,
            val status: String? = null
    )
}

/*
 * Product page with a total; page may be null, and isMultiSpec is a nullable Boolean, so a missing
 * value differs from false.
 */
package com.ralrevia.evcs.http.response

data class ProductListResponse(val page: List<Page>? = null, val total: Int = 0) {

    data class Page(
            val id: Long = 0,
            val name: String? = null,
            val type: Int = 0,
            val salePrice: String? = null,
            val energy: String? = null,
            val isMultiSpec: Boolean? = null,
            val remark: String? = null
    )
}

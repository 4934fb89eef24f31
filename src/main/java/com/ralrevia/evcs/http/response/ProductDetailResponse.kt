/*
 * Product detail with optional price, energy and validity strings at the top level and a
 * productSpecs list that defaults to empty; each ProductSpec repeats those fields for its own spec
 * and adds availableNum, which defaults to 0.
 */
package com.ralrevia.evcs.http.response

data class ProductDetailResponse(
        val id: Long = 0,
        val name: String? = null,
        val type: Int = 0,
        val quantity: String? = null,
        val price: String? = null,
        val desc: String? = null,
        val imgs: List<String>? = null,
        val salePrice: String? = null,
        val energy: String? = null,
        val remark: String? = null,
        val validPeriod: String? = null,
        val productSpecs: List<ProductSpec> = emptyList()
) {
    data class ProductSpec(
            val id: Long = 0,
            val name: String = "",
            val availableNum: Int = 0,
            val originalPrice: String? = null,
            val salePrice: String? = null,
            val energy: String? = null,
            val validPeriod: String? = null
    )
}

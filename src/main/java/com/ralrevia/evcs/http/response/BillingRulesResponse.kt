/*
 * Pricing rules: service and parking prices as strings, elecPrices as period and price pairs that
 * default to empty, and optional personPeriodPrices and entPrices.
 */
package com.ralrevia.evcs.http.response

data class BillingRulesResponse(
        val servicePrice: String? = null,
        val parkingPrice: String? = null,
        val elecPrices: List<PriceItem> = emptyList(),
        val personPeriodPrices: List<PriceItem>? = null,
        val entPrices: EntPrices? = null
) {
    data class PriceItem(val period: String = "", val price: String = "")

    data class EntPrices(
            val differenceDetail: String? = null,
            val differenceDescript: List<DifferenceDescript> = emptyList()
    )

    data class DifferenceDescript(val descript: String? = null)
}

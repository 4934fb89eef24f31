/*
 * Describes a store; text fields default to null and pictures to an empty list.
 */
package com.ralrevia.evcs.http.response

data class StoreInfoResponse(
        val logo: String? = null,
        val storeName: String? = null,
        val address: String? = null,
        val openTimeFmt: String? = null,
        val storeSummary: String? = null,
        val pictures: List<String> = emptyList()
)

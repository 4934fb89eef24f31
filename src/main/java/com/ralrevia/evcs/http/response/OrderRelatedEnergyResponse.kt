/*
 * Reuses EnergyDetailsResponse.Transaction for items, with an optional totalEnergy.
 */
package com.ralrevia.evcs.http.response

data class OrderRelatedEnergyResponse(
        val items: List<EnergyDetailsResponse.Transaction> = emptyList(),
        val totalEnergy: String? = null
)

/*
 * Request holding only a sourceId, a Long.
 */
package com.ralrevia.evcs.http.request

data class OrderRelatedEnergyRequest(val sourceId: Long)

/*
 * Reply to calPrice: salePrice and energy, both nullable strings.
 */
package com.ralrevia.evcs.http.response

data class CalPriceResponse(val salePrice: String? = null, val energy: String? = null)

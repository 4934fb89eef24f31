/*
 * Pairs a status string with a closeSecond count that defaults to zero.
 */
package com.ralrevia.evcs.http.response

data class SpecialOrderStatusResponse(val closeSecond: Long = 0, val status: String? = null)

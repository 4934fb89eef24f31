/*
 * A show flag, false by default, and a name.
 */
package com.ralrevia.evcs.http.response

data class ProductItemResponse(val show: Boolean = false, val name: String = "")

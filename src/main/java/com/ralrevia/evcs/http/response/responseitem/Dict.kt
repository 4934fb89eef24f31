/*
 * A code and its display text, both empty strings by default.
 */
package com.ralrevia.evcs.http.response.responseitem

data class Dict(val code: String = "", val text: String = "")

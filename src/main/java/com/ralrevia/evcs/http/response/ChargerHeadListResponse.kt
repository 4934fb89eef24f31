/*
 * List of ChargerHead items, empty by default.
 */
package com.ralrevia.evcs.http.response

import com.ralrevia.evcs.http.response.responseitem.ChargerHead

data class ChargerHeadListResponse(val heads: List<ChargerHead> = emptyList())

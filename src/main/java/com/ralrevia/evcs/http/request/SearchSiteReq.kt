/*
 * Keyword search in which areaCode may be null but keyword may not.
 */
package com.ralrevia.evcs.http.request

data class SearchSiteReq(val areaCode: String?, val keyword: String)

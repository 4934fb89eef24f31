/*
 * Pairs a page of site details with a total, which default to an empty list and zero.
 */
package com.ralrevia.evcs.http.response

import com.ralrevia.evcs.http.response.responseitem.SiteDetail

data class SiteListResponse(val total: Long = 0, val page: List<SiteDetail> = emptyList())

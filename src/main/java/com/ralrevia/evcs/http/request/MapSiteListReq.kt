/*
 * Site list request by area code and a list of tag strings.
 */
package com.ralrevia.evcs.http.request

data class MapSiteListReq(val areaCode: String, val tags: List<String>)

/*
 * One search hit: a site id with its nullable name and address.
 */
package com.ralrevia.evcs.http.response.responseitem

data class SearchSiteList(val id: Long = 0, val name: String? = null, val address: String? = null)

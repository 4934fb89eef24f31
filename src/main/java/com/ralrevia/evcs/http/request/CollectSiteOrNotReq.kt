/*
 * Request body holding only the siteId of one site.
 */
package com.ralrevia.evcs.http.request

data class CollectSiteOrNotReq(val siteId: Long)

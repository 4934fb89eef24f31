/*
 * Paged site list request in which position may be null.
 */
package com.ralrevia.evcs.http.request

import com.ralrevia.evcs.http.response.responseitem.Position

data class CollectionSiteListReq(val position: Position?, val pageNo: Int, val pageSize: Int)

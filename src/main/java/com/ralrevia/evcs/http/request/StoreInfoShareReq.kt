/*
 * Request pairing a storeId with an Int type.
 */
package com.ralrevia.evcs.http.request

data class StoreInfoShareReq(val storeId: Long, val type: Int)

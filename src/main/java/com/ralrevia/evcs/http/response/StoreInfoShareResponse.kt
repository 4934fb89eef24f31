/*
 * Holds four nullable text fields: jumpUrl, subtitle, content and imgUrl.
 */
package com.ralrevia.evcs.http.response

data class StoreInfoShareResponse(
        val jumpUrl: String? = null,
        val subtitle: String? = null,
        val content: String? = null,
        val imgUrl: String? = null
)

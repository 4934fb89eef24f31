/*
 * Same seven fields and defaults as SiteListBannerInfo, without the banner superclass or URL
 * getters.
 */
package com.ralrevia.evcs.http.response

data class BannerAdvertResponse(
        val bgimgUrl: String = "",
        val h5ForwardUrl: String = "",
        val innerForwardUrl: String = "",
        val advertType: String = "",
        val title: String = "",
        val refId: Long = 0,
        val refType: String = ""
)

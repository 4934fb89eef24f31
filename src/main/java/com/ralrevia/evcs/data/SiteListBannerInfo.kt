/*
 * Feeds advert pages to the XBanner library: the getXBannerUrl override and both plain getters all
 * return bgimgUrl, so changing the image source means changing all three.
 */
package com.ralrevia.evcs.data

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

/**
 * 广告轮播的一页，字段与 BannerAdvertResponse 一一对应
 */
data class SiteListBannerInfo(
        val bgimgUrl: String = "",
        val h5ForwardUrl: String = "",
        val innerForwardUrl: String = "",
        val advertType: String = "",
        val title: String = "",
        val refId: Long = 0,
        val refType: String = ""
) : SimpleBannerInfo() {

    override fun getXBannerUrl(): Any = bgimgUrl

    fun getBannerUrl(): String = bgimgUrl

    fun getImageUrl(): String = bgimgUrl
}

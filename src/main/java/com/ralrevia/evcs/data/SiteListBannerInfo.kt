package com.ralrevia.evcs.data

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

/**
 * 广告横幅：由 BannerAdvertResponse 一一对应而来
 */
class SiteListBannerInfo(
        val bgimgUrl: String?,
        val h5ForwardUrl: String?,
        val innerForwardUrl: String?,
        val advertType: String?,
        val title: String?,
        val refId: Long,
        val refType: String?
) : SimpleBannerInfo() {

    override fun getXBannerUrl(): Any? = bgimgUrl

    fun getBannerUrl(): String? = bgimgUrl

    fun getImageUrl(): String? = bgimgUrl
}

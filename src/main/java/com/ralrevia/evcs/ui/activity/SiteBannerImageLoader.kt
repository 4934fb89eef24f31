/*
 * Banner adapter for the recharge screen that casts each slide's view to ImageView and its model
 * to SiteListBannerInfo, then loads the banner URL through ImageLoader with bg_banner_default as
 * both its placeholder and its error image.
 */
package com.ralrevia.evcs.ui.activity

import android.view.View
import android.widget.ImageView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.data.SiteListBannerInfo
import com.stx.xhb.xbanner.XBanner
import unnamed.ImageLoader

internal object SiteBannerImageLoader: XBanner.XBannerAdapter {
    override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
        val imageView = view as ImageView
        val siteBannerInfo = model as SiteListBannerInfo
        ImageLoader.load(imageView, siteBannerInfo.getBannerUrl(), R.drawable.bg_banner_default, R.drawable.bg_banner_default)
    }
}

/*
 * Loads a banner item's remote image from its SiteListBannerInfo URL into the ImageView. The
 * default banner drawable is shown while loading and on error; the view must be an ImageView and
 * the model a SiteListBannerInfo.
 */
package com.ralrevia.evcs.ui.fragment

import android.view.View
import android.widget.ImageView
import com.ralrevia.evcs.R
import com.stx.xhb.xbanner.XBanner
import unnamed.ImageLoader
import com.ralrevia.evcs.data.SiteListBannerInfo

object RemoteBannerLoader : XBanner.XBannerAdapter {
    override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
        ImageLoader.load(
            view = (view as ImageView),
            url = (model as SiteListBannerInfo).getImageUrl(),
            placeholder = R.drawable.bg_banner_default,
            error = R.drawable.bg_banner_default
        )
    }
}

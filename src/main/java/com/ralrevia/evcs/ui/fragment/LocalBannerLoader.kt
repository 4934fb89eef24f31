/*
 * Shows a banner item's local drawable; the view must be an ImageView and the model a
 * LocalImageInfo whose xBannerUrl is a resource id.
 */
package com.ralrevia.evcs.ui.fragment

import android.view.View
import android.widget.ImageView
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.LocalImageInfo

object LocalBannerLoader : XBanner.XBannerAdapter {
    override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
        (view as ImageView).setImageResource(
            (model as LocalImageInfo).xBannerUrl
        )
    }
}

/*
 * Banner adapter that casts each slide's view to ImageView and its model to LocalImageInfo, then
 * sets that model's xBannerUrl as the image's drawable resource id.
 */
package com.ralrevia.evcs.ui.activity

import android.view.View
import android.widget.ImageView
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.LocalImageInfo

internal object LocalBannerImageLoader: XBanner.XBannerAdapter {
    override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
        val imageView = view as ImageView
        imageView.setImageResource(((model as LocalImageInfo)).xBannerUrl)
    }
}

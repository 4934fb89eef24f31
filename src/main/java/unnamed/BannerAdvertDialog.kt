/*
 * Builder makes the dialog from the first advert only and returns null when the data is unset or
 * empty. Since the dialog is not cancelable, only the image or the close button dismisses it.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.data.SiteListBannerInfo
import com.ralrevia.evcs.http.response.BannerAdvertResponse

/**
 * 首页广告弹窗：显示第一条广告图，点击图片按广告类型打开网页或站内页面，点击关闭按钮关闭
 */
class BannerAdvertDialog(context: Context) : Dialog(context, R.style.centerDialogStyle) {

    class Builder(private val context: Context) {

        private var data: List<BannerAdvertResponse>? = null

        fun setData(data: List<BannerAdvertResponse>): Builder {
            this.data = data
            return this
        }

        fun build(): Dialog? {
            val advert = data?.firstOrNull() ?: return null
            val dialog = BannerAdvertDialog(context)
            val layout = LayoutInflater.from(context).inflate(R.layout.dialog_banner_advert, null)
            dialog.setContentView(layout)
            dialog.setCancelable(false)
            val ivAdvert = layout.findViewById<ImageView>(R.id.iv_advert)!!
            ImageLoader.load(ivAdvert, advert.bgimgUrl, R.drawable.bg_banner_default, R.drawable.bg_banner_default)
            ivAdvert.setOnClickListener {
                // The advert is turned into a SiteListBannerInfo and handed to
                // PermissionDialogs.openBanner before the dialog closes.
                PermissionDialogs.openBanner(context, with(advert) { SiteListBannerInfo(bgimgUrl, h5ForwardUrl, innerForwardUrl, advertType, title, refId, refType) })
                dialog.dismiss()
            }
            layout.findViewById<ImageView>(R.id.iv_advert_close)!!.setOnClickListener { dialog.dismiss() }
            return dialog
        }
    }
}

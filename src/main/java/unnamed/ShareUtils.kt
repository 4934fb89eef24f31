/*
 * Configures the sharing library's WeChat and QQ Zone credentials and sends a web link card to
 * WeChat chat, WeChat Moments or QQ. Each share method first asks the library whether the target
 * app is installed. If it is not, the method shows a short toast and returns. Otherwise it builds
 * the same web media from the link, title, description and thumbnail, and hands it to a share
 * action aimed at one platform.
 */
package unnamed

import android.app.Activity
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareUtils {

    companion object {

        /**
         * JvmStatic makes these companion methods callable from Java as static methods of
         * ShareUtils.
         */
        @JvmStatic
        fun initShare() {
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")

            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        }

        /**
         * 分享到微信
         * @param activity
         * @param url          分享链接地址
         * @param title        分享标题
         * @param des          分享简介
         * @param imgUrl       分享图像地址
         */
        @JvmStatic
        fun shareToWX(activity: Activity, url: String?, title: String?, des: String?, imgUrl: String?) {
            // When WeChat is missing, nothing is built or sent, and the user sees only the toast.
            if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                AppUtils.makeShortToast("请先安装微信")
                return
            }
            // The image URL becomes the card's thumbnail. The title and description are set on the
            // web object before share() dispatches it.
            val web = UMWeb(url)
            web.title = title
            web.setThumb(UMImage(activity, imgUrl))
            web.description = des
            ShareAction(activity)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .share()
        }

        /**
         * 分享到微信朋友圈
         * @param activity
         * @param url          分享链接地址
         * @param title        分享标题
         * @param des          分享简介
         * @param imgUrl       分享图像地址
         */
        @JvmStatic
        fun shareToWXCircle(activity: Activity, url: String?, title: String?, des: String?, imgUrl: String?) {
            // Moments sharing goes through the WeChat app itself, so the check is the same one
            // shareToWX uses.
            if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                AppUtils.makeShortToast("请先安装微信")
                return
            }
            val web = UMWeb(url)
            web.title = title
            web.setThumb(UMImage(activity, imgUrl))
            web.description = des
            ShareAction(activity)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .share()
        }

        /**
         * 分享到QQ
         * @param activity
         * @param url          分享链接地址
         * @param title        分享标题
         * @param des          分享简介
         * @param imgUrl       分享图像地址
         */
        @JvmStatic
        fun shareToQQ(activity: Activity, url: String?, title: String?, des: String?, imgUrl: String?) {
            // The QQ check guards this method only; initShare's QQ Zone settings are not used by
            // any share method here.
            if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                AppUtils.makeShortToast("请先安装QQ")
                return
            }
            val web = UMWeb(url)
            web.title = title
            web.setThumb(UMImage(activity, imgUrl))
            web.description = des
            ShareAction(activity)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .share()
        }
    }

}

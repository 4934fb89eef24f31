/*
 * Wraps Glide loads for plain, rounded, circular and blurred images. Every request goes through
 * Glide.with(view), which ties it to that view's lifecycle. Several methods only delegate to
 * another with the same arguments, and @JvmStatic lets Java call them on ImageLoader directly.
 */
package unnamed

import android.graphics.Bitmap
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import java.security.MessageDigest

/**
 * 图片加载（Glide）
 */
object ImageLoader {

    /** 画布允许的最大位图尺寸，由 RoundImageView 在绘制时写入 */
    @JvmField
    var maxBitmapWidth = 4096

    @JvmField
    var maxBitmapHeight = 4096

    @JvmStatic
    fun load(view: ImageView, url: String?, placeholder: Int, error: Int) {
        // The placeholder shows while loading, and the error image replaces it when the load
        // fails.
        Glide.with(view).load(url).apply(RequestOptions().placeholder(placeholder).error(error)).into(view)
    }

    @JvmStatic
    fun load(view: ImageView, url: String?) {
        Glide.with(view).load(url).into(view)
    }

    @JvmStatic
    fun load(view: ImageView, @DrawableRes res: Int) {
        Glide.with(view).load(res).into(view)
    }

    @JvmStatic
    fun load(view: ImageView, url: String?, listener: RequestListener<android.graphics.drawable.Drawable>) {
        Glide.with(view).load(url).listener(listener).into(view)
    }

    @JvmStatic
    fun loadImage(view: ImageView, url: String?, placeholder: Int, error: Int) = load(view, url, placeholder, error)

    @JvmStatic
    fun loadRoundedImage(view: ImageView, url: String?, placeholder: Int, error: Int) {
        // Only the RoundedCorners transform is applied, with its radius from AppUtils.dip2px(6f).
        Glide.with(view).load(url)
                .apply(RequestOptions().transform(RoundedCorners(AppUtils.dip2px(6f))).placeholder(placeholder).error(error))
                .into(view)
    }

    @JvmStatic
    fun loadResource(view: ImageView, @DrawableRes res: Int) = load(view, res)

    @JvmStatic
    fun loadLocalImage(view: ImageView, @DrawableRes res: Int) = load(view, res)

    @JvmStatic
    fun loadHeader(view: ImageView, url: String?) {
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(CircleCrop())).into(view)
    }

    @JvmStatic
    fun loadHeaderUrl(view: ImageView, url: String?) = loadHeader(view, url)

    @JvmStatic
    fun loadBlur(view: ImageView, url: String?) {
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(BlurTransformation())).into(view)
    }

    @JvmStatic
    fun loadBlurResource(view: ImageView, @DrawableRes res: Int) {
        Glide.with(view).load(res).apply(RequestOptions.bitmapTransform(BlurTransformation())).into(view)
    }

    /** 缩小再放大得到模糊效果 */
    private class BlurTransformation : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            // Shrinks to a sixteenth, then scales back with filtering. A 320×240 target goes to
            // 20×15 and back, and maxOf keeps at least 1 pixel, so a 10-pixel side becomes 1
            // rather than 0.
            val small = Bitmap.createScaledBitmap(toTransform, maxOf(1, outWidth / 16), maxOf(1, outHeight / 16), true)
            return Bitmap.createScaledBitmap(small, outWidth, outHeight, true)
        }

        /**
         * Glide keys its caches with this string and with equals and hashCode, so all instances
         * share cached results. Changing the blur without changing "blur" would return old cached
         * images.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update("blur".toByteArray())
        }

        override fun equals(other: Any?) = other is BlurTransformation

        override fun hashCode() = "blur".hashCode()
    }
}

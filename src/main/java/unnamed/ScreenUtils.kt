package unnamed

import android.content.Context

/**
 * 屏幕尺寸
 */
object ScreenUtils {

    /** inDp 为 true 时返回 dp 值，否则为像素 */
    @JvmStatic
    fun getScreenWidth(context: Context, inDp: Boolean): Int {
        val metrics = context.resources.displayMetrics
        // toInt truncates: 1080 px at density 2.75 gives 392.7, which becomes 392.
        return if (inDp) (metrics.widthPixels / metrics.density).toInt() else metrics.widthPixels
    }
}

/*
 * Plays a drawable on an ImageView for a time derived from its frame durations, then stops it on
 * the view's handler and fires the callback.
 */
package unnamed

import android.graphics.drawable.AnimationDrawable
import android.support.annotation.DrawableRes
import android.widget.ImageView

/**
 * 在 ImageView 上播放帧动画若干次，播完后回调
 */
object AnimHelper {

    /** 静态图片按每次 1 秒计 */
    private const val STATIC_DURATION = 1000L

    interface PlayCompleteCallback {
        fun playComplete()
    }

    @JvmStatic
    fun playAnim(view: ImageView?, @DrawableRes animRes: Int, repeatCount: Int, callback: PlayCompleteCallback?) {
        // A null view returns at once, and the callback is never called.
        if (view == null) return
        view.setImageResource(animRes)
        val drawable = view.drawable
        var duration = STATIC_DURATION
        if (drawable is AnimationDrawable) {
            // One loop lasts as long as all its frames together: 4 frames of 100 ms with
            // repeatCount 3 give a callback after 1200 ms, while a static image with 3 waits 3000
            // ms.
            duration = (0 until drawable.numberOfFrames).map { drawable.getDuration(it).toLong() }.sum()
            // The animation is set to loop, and the delayed task is what stops it.
            drawable.isOneShot = false
            drawable.start()
        }
        view.postDelayed({
            if (drawable is AnimationDrawable) drawable.stop()
            callback?.playComplete()
        }, duration * repeatCount)
    }
}

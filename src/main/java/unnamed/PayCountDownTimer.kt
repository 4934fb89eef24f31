/*
 * Countdown that writes the remaining time into a TextView on each tick and calls
 * OnStopListener.onStop once the timer finishes; start and cancel come from CountDownTimer.
 */
package unnamed

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 支付倒计时：每次 tick 以 mm:ss 显示剩余时间，结束时通知 listener
 */
class PayCountDownTimer(millisInFuture: Long, countDownInterval: Long, private val textView: TextView,
                        private val listener: OnStopListener) : CountDownTimer(millisInFuture, countDownInterval) {

    fun interface OnStopListener {
        fun onStop()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division drops the remainder: 125900 ms gives 125 s, shown as "02:05".
        val seconds = millisUntilFinished / 1000
        textView.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    override fun onFinish() {
        // Set explicitly because the last tick can fire with time still left, which would leave a
        // non-zero value on screen.
        textView.text = "00:00"
        listener.onStop()
    }
}

/*
 * Shows a full-screen, non-cancelable dialog that retries starting a charge on a timer and shows
 * an attempt counter. show() draws the counter and queues the first delayed message on
 * CustomHandler. Each message raises mCurRetryNum, redraws the counter and calls
 * ChargingRepository.startCharging. A reply with status 0 posts ChargingStartedEvent and reports
 * the returned brId. Any other status, or a failure marked as not retryable, reports the failure.
 * Retryable failures and request errors queue another attempt until the counter passes
 * MAX_RETRY_NUM.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.widget.TextView
import com.ralrevia.evcs.R
import unnamed.BaseDialog
import com.ralrevia.evcs.http.request.StartChargingReq
import unnamed.ChargingRepository
import org.greenrobot.eventbus.EventBus
import unnamed.RxUtils
import io.reactivex.rxkotlin.subscribeBy
import java.lang.ref.WeakReference

/**
 * 启动充电轮询Dialog
 */
class ChargingRetryDialog(context: Context, private val headId: Long, private val request: StartChargingReq, private val listener: OnNeedLoadDataListener): BaseDialog(context) {

    /**
     * Starts at 1 and is raised before every request, so requests run with counts 2 through 6.
     */
    private var mCurRetryNum = 1

    // 主线程Handler
    private val handler by lazy {
        // The no-argument Handler binds to the Looper of the thread that first reads this lazy
        // property.
        CustomHandler(this)
    }

    init {
        setContentView(R.layout.dialog_charging_retry)
        setSizeRatio(1f, 1f)
        setCancelable(false)
    }

    override fun show() {
        super.show()
        updateRetryTipsShow()
        sendRetryMessage()
    }

    override fun dismiss() {
        // Clears any queued attempt so no request fires after the dialog has closed.
        handler.removeMessages(MSG_RETRY)
        super.dismiss()
    }

    @SuppressLint("CheckResult")
    private fun chargingRetry() {
        ChargingRepository.startCharging(request)
                .compose(RxUtils.schedulersIoMain())
                .subscribeBy(onNext = {
                    if (it.isSuccess) {
                        // Status 0 means started; other statuses close the dialog and report
                        // failure without further retries.
                        if (it.data.status == 0) {
                            // 通知该枪头启动充电成功
                            EventBus.getDefault().post(ChargingStartedEvent(headId))
                            dismiss()
                            handler.removeMessages(MSG_RETRY)
                            listener.onChargingSuccess(it.data.brId)
                        } else {
                            dismiss()
                            listener.onChargingFail(it.data.message)
                        }
                    } else {
                        if (it.isRetry) {
                            // A server failure flagged as retryable is treated like a network
                            // error and counts toward the limit.
                            sendRetryMessage()
                        } else {
                            dismiss()
                            handler.removeMessages(MSG_RETRY)
                            listener.onChargingFail(it.message)
                        }
                    }

                }, onError = {
                    sendRetryMessage()
                })
    }

    /**
     * 分发重试消息
     */
    private fun sendRetryMessage() {
        // Removes any queued attempt first, so at most one retry is pending at a time.
        handler.removeMessages(MSG_RETRY)
        // Worked example: with repeated failures the attempt at count 5 re-queues because 5 > 5 is
        // false. The attempt at count 6 then fails, and 6 > 5 ends the loop, so five requests are
        // made in all.
        if (mCurRetryNum > MAX_RETRY_NUM) {
            listener.onChargingFail("与电桩通信异常，是否充电成功请以电桩显示为准")
            dismiss()
        } else {
            handler.sendEmptyMessageDelayed(MSG_RETRY, TIMEOUT_RETRY)
        }
    }

    private fun updateRetryTipsShow() {
        val tvRetryTips = findViewById<TextView>(R.id.tv_retryTips)!!

        // Clamps the displayed count, so the sixth attempt still reads as 5/5.
        tvRetryTips.text = "正在连接${if (mCurRetryNum <= MAX_RETRY_NUM) mCurRetryNum else MAX_RETRY_NUM}/5"
    }

    interface OnNeedLoadDataListener {
        /**
         * 启动充电成功
         */
        fun onChargingSuccess(billingId: Long)

        /**
         * 启动充电失败
         * @param errorMessage 错误信息
         */
        fun onChargingFail(errorMessage: String)
    }

    class CustomHandler : Handler {
        /**
         * A weak reference lets the dialog be collected while delayed messages are still queued.
         */
        private lateinit var dialogRef: WeakReference<ChargingRetryDialog>

        constructor(chargingRetryDialog: ChargingRetryDialog) {
            dialogRef = WeakReference(chargingRetryDialog)
        }
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the dialog has already been collected, the message is dropped.
            dialogRef.get()?.run {
                when (msg.what) {
                    // 定时重试启动充电
                    MSG_RETRY -> {
                        mCurRetryNum++
                        updateRetryTipsShow()
                        chargingRetry()
                    }
                    else -> {
                    }

                }
            }
        }

    }

    companion object {
        /**
         * Delay in milliseconds before each attempt, including the first one after show().
         */
        private const val TIMEOUT_RETRY = 5 * 1000L  // 5秒重试
        private const val MSG_RETRY = 1001
        private const val MAX_RETRY_NUM = 5
    }
}

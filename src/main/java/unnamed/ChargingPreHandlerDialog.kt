/*
 * Shows a fixed-size, non-cancelable dialog while it fetches pre-start information for exactly one
 * charging head, identified by either id or code. On success it opens WaitChargingActivity with
 * the returned site and header, tells the listener and closes. On error it shows a toast, tells
 * the listener and closes. Callers use handle(), which checks its arguments before showing the
 * dialog and starting the request.
 */
package unnamed

import android.content.Context
import com.ralrevia.evcs.R
import unnamed.BaseDialog
import unnamed.ApiException
import unnamed.ChargingRepository
import com.ralrevia.evcs.ui.activity.WaitChargingActivity
import unnamed.AppUtils
import unnamed.RxUtils
import io.reactivex.rxkotlin.subscribeBy

/**
 * 充电前置弹窗效果
 */
class ChargingPreHandlerDialog(context: Context, val listener: OnListener? = null) : BaseDialog(context) {

    init {
        setContentView(R.layout.dialog_charging_pre_handler)
        setSize(
                context.resources.getDimension(R.dimen.dp_170).toInt(),
                context.resources.getDimension(R.dimen.dp_130).toInt()
        )
        // Back presses cannot close it, so only the request outcome dismisses the dialog.
        setCancelable(false)
    }

    /**
     * 充电前置效果
     * @param headId 枪头id
     * @param headCode 枪头编码
     */
    fun handle(headId: Long? = null, headCode:String? = null) {
        // For example, handle(headId = 5) passes, while handle() or handle(5, "A1") throws before
        // anything is shown.
        if ((headId == null && headCode == null) || (headId != null && headCode != null)) {
            throw IllegalArgumentException("headId 和 headCode 二选一")
        }
        show()
        requestBeforeStart(headId, headCode)
    }

    /**
     * 请求充电前置信息，[headId] 与 [headCode] 二选一
     */
    private fun requestBeforeStart(headId: Long? = null, headCode: String? = null) {
        ChargingRepository.getChargingBeforeStartInfo(headId, headCode)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(onNext = {
                // 前置接口成功，跳转等待充电页
                WaitChargingActivity.start(context, it.site, it.header)
                listener?.onSuccess()
                dismiss()
            }, onError = {
                if (it is ApiException) {
                    // Server-side ApiException messages are shown as they are; any other error,
                    // such as a network failure, gets the generic retry text.
                    AppUtils.makeLongToast(it.message)
                } else {
                    AppUtils.makeLongToast("加载失败，请重试")
                }
                listener?.onError()
                dismiss()
            })
    }

    interface OnListener {
        fun onSuccess()

        fun onError()
    }

}

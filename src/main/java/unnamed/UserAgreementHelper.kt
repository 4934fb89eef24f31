/*
 * Every method opens H5Activity on a page path appended directly to ApiConfig.h5Url with a fixed
 * title, so h5Url must end with a slash. The two overloads taking a Long add that id as a query
 * parameter.
 */
package unnamed

import android.content.Context
import com.ralrevia.evcs.ui.activity.H5Activity

/**
 * 协议与说明页：用户协议、隐私政策、充值协议、帮助说明和订单说明，都以 H5 页面打开
 */
object UserAgreementHelper {

    /**
     * Returns the object itself, for callers written against an instance accessor.
     */
    val instance get() = this

    /** 帮助说明 */
    @JvmStatic
    fun show(context: Context) {
        H5Activity.start(context, "${ApiConfig.h5Url}help", "帮助说明")
    }

    @JvmStatic
    fun openAgreement(context: Context) {
        H5Activity.start(context, "${ApiConfig.h5Url}userAgreement", "用户协议")
    }

    @JvmStatic
    fun openPrivacyPolicy(context: Context) {
        H5Activity.start(context, "${ApiConfig.h5Url}privacyAgreement", "隐私政策")
    }

    @JvmStatic
    fun openRechargeAgreement(context: Context) {
        H5Activity.start(context, "${ApiConfig.h5Url}rechargeAgreement", "充值协议")
    }

    /** 充电订单说明 */
    @JvmStatic
    fun open(context: Context) {
        H5Activity.start(context, "${ApiConfig.h5Url}orderHelp", "订单说明")
    }

    /** 一笔消费的说明 */
    @JvmStatic
    fun open(context: Context, preId: Long) {
        // For example, a preId of 42 opens consumeDetail?preId=42 under h5Url.
        H5Activity.start(context, "${ApiConfig.h5Url}consumeDetail?preId=$preId", "消费详情")
    }

    /** 查看充电订单 */
    @JvmStatic
    fun start(context: Context, billingId: Long) {
        H5Activity.start(context, "${ApiConfig.h5Url}orderDetail?billingId=$billingId", "订单详情")
    }
}

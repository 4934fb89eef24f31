/*
 * Turns taps on the charging notification's buttons into screens or actions: onReceive matches the
 * broadcast's action against the constants below and runs one branch. Every branch except nearby
 * site first checks UserSession.isLogin() and sends a logged-out user to LoginActivity instead.
 * The finish billing branch stops charging through ChargingRepository in the background rather
 * than opening a screen. Apart from the logged-in path of finish billing, every branch then
 * collapses the notification shade.
 */
package com.ralrevia.evcs.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralrevia.evcs.http.response.ChargeListDataResponse
import com.ralrevia.evcs.ui.activity.LoginActivity
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.MyOrderListActivity
import com.ralrevia.evcs.ui.activity.MyPowerActivity
import com.ralrevia.evcs.ui.activity.OrderBillingActivity
import com.ralrevia.evcs.ui.activity.QrCodeActivity
import com.ralrevia.evcs.ui.activity.RechargeActivity
import unnamed.ApiException
import unnamed.AppUtils
import unnamed.ChargingRepository
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import unnamed.RxSchedulers
import unnamed.StopChargeEvent
import unnamed.UserSession
import io.reactivex.rxkotlin.subscribeBy

class ChargeNotificationReceiver : BroadcastReceiver() {

    companion object {
        /**
         * The when in onReceive compares the action against these exact strings, so a broadcast
         * whose action differs by one character matches no branch and is ignored.
         */
        const val ACTION_QUICKCHARGE: String = "action.chargeclick.quickrecharge"//快速充电
        const val ACTION_CURRENT_BILLING: String = "action.chargeclick.currentbilling"//当前账单
        const val ACTION_LOGIN_LOGOUT: String = "action.chargeclick.loginlogout"//登录退出
        const val ACTION_FINISH_BILLING: String = "action.chargeclick.finishbilling"//结束计费
        const val ACTION_NEARBY_SITE: String = "action.chargeclick.nearbysite"//附近站点
        const val ACTION_GOPAY: String = "action.chargeclick.gopay"//去支付
        const val ACTION_ACCOUNT: String = "action.chargeclick.account"//去充值账户
        const val ACTION_ENTERPRISE: String = "action.chargeclick.enterprise"//显示企业码
        const val ACTION_PERSONAL: String = "action.chargeclick.personal"//显示用户码
    }

    // Collapses the notification shade
    private fun closeSystemPanel(context: Context) {
        context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    override fun onReceive(ctx: Context, intent: Intent) {
        // A null action, or one not listed in the companion object, matches no branch, so nothing
        // is started and the shade stays open.
        when(intent.action) {
            ACTION_NEARBY_SITE -> {//附近站点
                MainActivity.start(ctx)
                closeSystemPanel(ctx)
            }
            ACTION_ACCOUNT -> {//账户充值
                if (UserSession.isLogin()) {
                    // The enterprise wallet flag is read from the session at tap time and passed
                    // along with the start.
                    MyPowerActivity.startThenBackToMain(ctx, UserSession.hasEnterpriseWallet())
                } else {
                    LoginActivity.start(ctx, true)
                }
                closeSystemPanel(ctx)
            }
            ACTION_GOPAY -> {//去支付的订单
                if (UserSession.isLogin()) {
                    // If a logged-in user's intent lacks the page extra, no screen opens, but the
                    // shade is still collapsed below.
                    if (intent.hasExtra("PARAM_KEY_CHARGE_PAGE")) {
                        // hasExtra only checks the key, so !! throws if the stored value is null
                        // or cannot be read as a Page.
                        val p: ChargeListDataResponse.Page = intent.getParcelableExtra("PARAM_KEY_CHARGE_PAGE")!!
                        OrderBillingActivity.start(ctx, p.orderId)
                    }
                } else {
                    LoginActivity.start(ctx, true)
                }
                closeSystemPanel(ctx)
            }
            ACTION_ENTERPRISE -> {//企业码
                if (UserSession.isLogin()) {
                    // A logged-in user without an enterprise wallet gets no screen here, and the
                    // shade still closes.
                    if (UserSession.hasEnterpriseWallet()) {
                        // The wallet choice is stored in the session before the start so the charge
                        // scanned in QrCodeActivity uses the enterprise wallet. The personal branch stores false.
                        UserSession.setQrCodeType(true)
                        QrCodeActivity.start(ctx)
                    }
                } else {
                    LoginActivity.start(ctx, true)
                }
                closeSystemPanel(ctx)
            }
            ACTION_PERSONAL -> {//用户码
                if(UserSession.isLogin()) {
                    UserSession.setQrCodeType(false)
                    QrCodeActivity.start(ctx)
                } else {
                    LoginActivity.start(ctx, true)
                }
                closeSystemPanel(ctx)
            }
            ACTION_QUICKCHARGE -> {//快速充电
                if(UserSession.isLogin()) {
                    RechargeActivity.startThenBackToMain(ctx, "")
                } else {
                    LoginActivity.start(ctx, true)
                }
                closeSystemPanel(ctx)
            }
            ACTION_FINISH_BILLING -> {//结束计费
                if (UserSession.isLogin()) {
                    if (intent.hasExtra("PARAM_KEY_CHARGE_PAGE")) {
                        val p: ChargeListDataResponse.Page = intent.getParcelableExtra("PARAM_KEY_CHARGE_PAGE")!!
                        // The stop runs on io and reports on main. On success, StopChargeEvent
                        // carries the order id as text to event bus subscribers; a failure other
                        // than 401 is shown as a toast.
                        ChargingRepository.stopCharging(p.orderId)
                                .compose(RxSchedulers.ioMain<Any>())
                                .subscribeBy(onError = { thr ->
                                            if (thr is HttpException) {
                                                // A 401 returns with no toast. Other HTTP codes fall
                                                // through to the fixed message below.
                                                if (thr.code() == 401) {
                                                    return@subscribeBy
                                                }
                                            }
                                            AppUtils.makeLongToast(if (thr is ApiException) thr.message else "结束充电失败，请重试")
                                }, onNext = {
                                    EventBus.getDefault().post(StopChargeEvent(p.orderId.toString()))
                                })
                    }
                } else {
                    LoginActivity.start(ctx, true)
                    // This is the only place this branch collapses the shade. With a logged-in
                    // stop, the shade stays open while the request runs.
                    closeSystemPanel(ctx)
                }
            }
            ACTION_CURRENT_BILLING -> {//当前账单
                if (UserSession.isLogin()) {
                    MyOrderListActivity.start(ctx)
                } else {
                    LoginActivity.start(ctx, true)
                }
                closeSystemPanel(ctx)
            }
        }
    }
}

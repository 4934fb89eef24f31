/*
 * Screen shown before charging starts at one charger head, reached through start() with a site and
 * a head. It shows the price, the wallet balance and the payment choice, and it polls the head
 * status every 30 seconds while resumed. Pressing the charge button runs a chain: login check,
 * fine-location permission, one location fix, then charging(). charging() starts at once for
 * enterprise payment, takes the Alipay pre-sale and auth route, or checks the balance against the
 * threshold first. The presenter answers through the contract's View callbacks. chargingReq and
 * orderId carry a request across these asynchronous steps.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatCheckBox
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.AuthTask
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.LocationSource
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.menum.ElectricGunStatusEnum
import com.ralrevia.evcs.base.menum.PaymentEnum
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.common.widget.DrawableTextView
import com.ralrevia.evcs.common.widget.SelectorButton
import com.ralrevia.evcs.http.request.AlipaySaccreditReq
import com.ralrevia.evcs.http.request.Coordinate
import com.ralrevia.evcs.http.request.StartChargingReq
import com.ralrevia.evcs.http.response.AliPayAdvanceSaleResponse
import com.ralrevia.evcs.http.response.HeadStatusResponse
import com.ralrevia.evcs.http.response.StartChargingResponse
import com.ralrevia.evcs.http.response.WalletInfoResponse
import com.ralrevia.evcs.http.response.responseitem.ChargerHead
import com.ralrevia.evcs.http.response.responseitem.Position
import com.ralrevia.evcs.http.response.responseitem.SiteDetail
import com.ralrevia.evcs.presenter.StartChargingPresenter
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus

import unnamed.WaitChargingBinding
import unnamed.AppUtils
import unnamed.ChargingRetryDialog
import unnamed.ChargingStartedEvent
import unnamed.CommonDialog
import unnamed.LoadingDialog
import unnamed.LocationManager
import unnamed.MessageDialog
import unnamed.PayResult
import unnamed.PermissionDialogs
import com.ralrevia.evcs.contract.StartChargingContract
import unnamed.UpdateMyPageInfoEvent
import unnamed.UserSession

/**
 * Acts as the presenter's view, receives AMap location callbacks, and implements LocationSource
 * only to hold the listener it is given.
 */
class WaitChargingActivity : EvcsBaseActivity(), StartChargingContract.View, AMapLocationListener, LocationSource {

    companion object {
        private const val REQUEST_CODE_LOCATION_PERMISSIONS = 1091
        private const val INTENT_KEY_SITE_DETAIL = "intent_key_site_detail"
        private const val INTENT_KEY_CHARGER_HEAD = "intent_key_charger_head"
    
        /**
         * onCreate reads both extras back with !!, so any caller must supply a non-null site and
         * charger head, or the screen crashes on creation.
         */
        fun start(context: Context, siteDetail: SiteDetail, chargerHead: ChargerHead) {
            val intent = Intent(context, WaitChargingActivity::class.java)
            intent.putExtra(INTENT_KEY_SITE_DETAIL, siteDetail)
            intent.putExtra(INTENT_KEY_CHARGER_HEAD, chargerHead)
            context.startActivity(intent)
        }
    
        /**
         * currentPayType holds one of these four values. initCurrentPayType sets it once, and the
         * should* helpers read it: 1 and 4 mean enterprise payment, 1, 2 and 4 mean enterprise
         * tips and wallet, and 3 is purely personal.
         */
        private const val ENTERPRISE_ENTERPRISE_PAY = 1
        private const val ENTERPRISE_CUSTOMER_PAY = 2
        private const val CUSTOMER_CUSTOMER_PAY = 3
        private const val TAXI_TAXI_PAY = 4
        /**
         * The `what` tag that marks an Alipay auth result sent from the worker thread to
         * authHandler.
         */
        private const val SDK_AUTH_FLAG = 2
    }

    private lateinit var siteDetail: SiteDetail
    private lateinit var chargerHead: ChargerHead
    private lateinit var binding: WaitChargingBinding

    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    private var locationListener: LocationSource.OnLocationChangedListener? = null
    private var rxPermissions: RxPermissions? = null
    /**
     * The last start request sent. It is kept so startChargingFailRetry can hand the same request
     * to ChargingRetryDialog, which reads it with !!.
     */
    private var chargingReq: StartChargingReq? = null
    /**
     * Pre-authorisation order number from aliPayAdvanceSaleSuccess. It goes into the request only
     * on the Alipay path and stays null on the others.
     */
    private var orderId: Long? = null
    /**
     * threshold and balance come only from getWalletInfoSuccess, in the wallet response's unit,
     * which the code shows as yuan by dividing by 100. Until that reply arrives both are 0, so a
     * balance-path charge shows the "余额不足" dialog.
     */
    private var threshold: Long = 0
    private var balance: Long = 0
    /**
     * The enterprise or personal wallet id picked in onCreate, sent with every start request.
     */
    private var walletId: Long = 0
    private lateinit var walletType: String

    /**
     * Attached in initViews and detached in onDestroy, so callbacks reach this view only between
     * those two points.
     */
    private val presenter: StartChargingPresenter by lazy {
        StartChargingPresenter()
    }

    private val loadDialog: LoadingDialog by lazy {
        LoadingDialog(this@WaitChargingActivity)
    }

    override fun showError(e: Throwable?) {

    }

    override fun getHeadStatusFail(message: String?) {

    }

    private var needShowLinkCarTips = true
    /**
     * Created on the main thread, so statusPoller runs there. It is posted in onResume and removed
     * in onPause.
     */
    private val taskHandler = Handler()
    private var currentPayType = ENTERPRISE_ENTERPRISE_PAY
    /**
     * Set only when an enterprise wallet is chosen and a payment is present; otherwise it stays
     * empty. It is sent as-is in every request.
     */
    private var payment: String = ""
    private var needShowStatus = true

    /**
     * The order matters: initCurrentPayType must run before walletType, walletId and initViews,
     * which all read currentPayType; initLocation must create the client before any button press
     * reaches startLocation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wait_charging)
        siteDetail = intent.getParcelableExtra(INTENT_KEY_SITE_DETAIL)!!
        chargerHead = intent.getParcelableExtra(INTENT_KEY_CHARGER_HEAD)!!

        initCurrentPayType()
        walletType = if (shouldShowVIPEnterprise()) "ENTERPRISE" else "CUSTOMER"
        if (UserSession.chooseEnterpriseWallet && UserSession.payment != null) {
            payment = UserSession.payment!!.name
        }
        walletId = if (shouldShowVIPEnterprise()) UserSession.enterpriseWalletId else UserSession.myWalletId
        initViews()
        rxPermissions = RxPermissions(this)
        initLocation()
    }

    /**
     * Traced: enterprise wallet with type "TAXI" gives 4; enterprise wallet with payment CUSTOMER
     * gives 2; enterprise wallet with any other payment, or null, gives 1; no enterprise wallet
     * gives 3.
     */
    private fun initCurrentPayType() {
        // 选择使用企业钱包支付
        if (UserSession.chooseEnterpriseWallet) {
            if (TextUtils.equals(UserSession.enterpriseType, "TAXI")) {
                currentPayType = TAXI_TAXI_PAY
            } else {
                currentPayType = UserSession.payment?.let {
                    when (it) {
                        PaymentEnum.CUSTOMER -> ENTERPRISE_CUSTOMER_PAY
                        else -> ENTERPRISE_ENTERPRISE_PAY
                    }
                } ?: ENTERPRISE_ENTERPRISE_PAY
            }
        } else {
            currentPayType = CUSTOMER_CUSTOMER_PAY
        }
    }

    /**
     * True for 1 and 4. These types skip the wallet fetch, hide the personal payment section and
     * the price, and start charging without any balance check.
     */
    private fun shouldEnterprisePay(): Boolean {
        return currentPayType == TAXI_TAXI_PAY || currentPayType == ENTERPRISE_ENTERPRISE_PAY
    }

    /**
     * Depends only on the session flag, not on the pay type, so ENTERPRISE_CUSTOMER_PAY still
     * shows enterprise pricing.
     */
    private fun shouldShowEnterprise(): Boolean {
        return UserSession.chooseEnterpriseWallet
    }

    /**
     * False only for CUSTOMER_CUSTOMER_PAY, which decides whether the enterprise payment tip row
     * is shown.
     */
    private fun shouldShowEnterpriseTips(): Boolean {
        return currentPayType == TAXI_TAXI_PAY
                || currentPayType == ENTERPRISE_ENTERPRISE_PAY
                || currentPayType == ENTERPRISE_CUSTOMER_PAY
    }

    /**
     * False only for CUSTOMER_CUSTOMER_PAY. It selects walletType "ENTERPRISE" and the enterprise
     * wallet id, including for ENTERPRISE_CUSTOMER_PAY.
     */
    private fun shouldShowVIPEnterprise(): Boolean {
        return currentPayType == TAXI_TAXI_PAY
                || currentPayType == ENTERPRISE_ENTERPRISE_PAY
                || currentPayType == ENTERPRISE_CUSTOMER_PAY
    }

    /**
     * Binds the site and head into the layout and wires the charge button. A logged-in user goes
     * to the permission request, which leads to a location fix and then charging(); anyone else is
     * sent to LoginActivity.
     */
    override fun initViews() {
        presenter.attachView(this)
        binding.siteDetail = siteDetail
        binding.priceVisible = !shouldEnterprisePay()
        binding.chargerHead = chargerHead
        findViewById<SelectorButton>(R.id.btn_charging)!!.setOnClickListener {
            if (UserSession.isLogin()) {
                requestPermissions()
            } else {
                startActivity(Intent(this@WaitChargingActivity, LoginActivity::class.java))
            }
        }
        // When a discounted price (entPrice or personPrice) is non-empty, it is shown as the
        // current price, the base price appears struck through as "原价 …/度", and a badge is shown.
        // Otherwise the base price is shown alone and the other two views are hidden.
        if (shouldShowEnterprise()) {
            // 展示VIP价格
            if (!TextUtils.isEmpty(siteDetail.entPrice)) {
                findViewById<TextView>(R.id.tv_oriCurrentPrice)!!.text = siteDetail.entPrice
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.text = "原价 ${siteDetail.currentPeriodPrice}/度"
                // ORs the strike-through flag into the existing paint flags so the other flags are
                // kept.
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.paintFlags = findViewById<TextView>(R.id.tv_old_currentPrice)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                findViewById<TextView>(R.id.iv_type)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_type)!!.setBackgroundResource(R.drawable.ic_enterprise_price)
            } else {
                findViewById<TextView>(R.id.tv_oriCurrentPrice)!!.text = siteDetail.currentPeriodPrice
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.visibility = View.GONE
                findViewById<TextView>(R.id.iv_type)!!.visibility = View.GONE
            }
        } else {
            // 展示普通价格
            if (!TextUtils.isEmpty(siteDetail.personPrice)) {
                findViewById<TextView>(R.id.tv_oriCurrentPrice)!!.text = siteDetail.personPrice
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.text = "原价 ${siteDetail.currentPeriodPrice}/度"
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.paintFlags = (findViewById<TextView>(R.id.tv_old_currentPrice)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                findViewById<TextView>(R.id.iv_type)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_type)!!.setBackgroundResource(R.drawable.ic_personal_price)
            } else {
                findViewById<TextView>(R.id.tv_oriCurrentPrice)!!.text = siteDetail.currentPeriodPrice
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.visibility = View.GONE
                findViewById<TextView>(R.id.iv_type)!!.visibility = View.GONE
            }
        }
        findViewById<LinearLayout>(R.id.ll_personal_charge)!!.visibility = if (shouldEnterprisePay()) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_enterprise_pay_tip)!!.visibility = if (shouldShowEnterpriseTips()) View.VISIBLE else View.GONE

        // The else branch covers TAXI_TAXI_PAY and CUSTOMER_CUSTOMER_PAY. For the latter the text
        // is set, but its row is hidden by the line above.
        when (currentPayType) {
            ENTERPRISE_ENTERPRISE_PAY -> {
                findViewById<TextView>(R.id.dtv_enterprise_pay)!!.text = "本次企业充电使用企业账户支付"
            }
            ENTERPRISE_CUSTOMER_PAY -> {
                findViewById<TextView>(R.id.dtv_enterprise_pay)!!.text = "本次企业充电使用个人支付，详情咨询所在企业管理员"
            }
            else -> {
                findViewById<TextView>(R.id.dtv_enterprise_pay)!!.text = if (UserSession.enterpriseType == "COMMON") "本次充电将使用企业账户支付" else "本次充电将使用额度支付"
            }
        }

        // The two rows act as a radio pair. charging() reads only cb_alipay, so any state other
        // than Alipay checked takes the balance route.
        findViewById<RelativeLayout>(R.id.rl_balance)!!.setOnClickListener {
            findViewById<AppCompatCheckBox>(R.id.cb_balance)!!.isChecked = true
            findViewById<AppCompatCheckBox>(R.id.cb_alipay)!!.isChecked = false
        }
        findViewById<RelativeLayout>(R.id.rl_alipay)!!.setOnClickListener {
            findViewById<AppCompatCheckBox>(R.id.cb_balance)!!.isChecked = false
            findViewById<AppCompatCheckBox>(R.id.cb_alipay)!!.isChecked = true
        }
    }

    /**
     * Reached only from onLocationChanged after a fix has been stored, which is why the position
     * is read with !!. A loading dialog is shown first. The branches that open a dialog without
     * calling the presenter dismiss it themselves.
     */
    private fun charging() {
        loadDialog.showLoading("处理中，请稍等...")
        val position = LocationManager.getCurrentPosition()
        if (shouldEnterprisePay()) { // 企业支付

            val chargingReq = StartChargingReq(chargerHead.id, null, walletId, walletType, payment, Coordinate(position!!.latitude.toString(), position.longitude.toString()), UserSession.getDeviceId())
            this.chargingReq = chargingReq
            presenter.startCharging(chargingReq)
        } else {
            // The Alipay route does not use the position yet. It is read again when authHandler
            // builds the request after a successful authorisation.
            if (findViewById<AppCompatCheckBox>(R.id.cb_alipay)!!.isChecked) {
                presenter.aliPayAdvanceSale(AlipaySaccreditReq(chargerHead.id, payment))
            } else {
                // Worked example with threshold 1000: balance 0 opens the not-enough dialog,
                // balance 500 opens the recharge prompt, and balance 1500 starts charging.
                if (balance <= 0) {
                    loadDialog.dismiss()
                    showBalanceNotEnough("钱包余额不足，不能开启充电")
                } else if (balance < threshold) {
                    loadDialog.dismiss()
                    showBalanceNeededRecharge()
                } else {
                    val chargingReq = StartChargingReq(chargerHead.id, null, walletId, walletType, payment, Coordinate(position!!.latitude.toString(), position.longitude.toString()), UserSession.getDeviceId())
                    this.chargingReq = chargingReq
                    presenter.startCharging(chargingReq)
                }
            }
        }
    }

    /**
     * The wallet is reloaded on every resume, so a balance changed on RechargeActivity is current
     * on return. Posting the poller with no delay makes the first status request immediately.
     */
    override fun onResume() {
        super.onResume()
        if (!shouldEnterprisePay()) {
            presenter.getWalletInfo()
        }
        taskHandler.post(statusPoller)
    }

    /**
     * Without this removal the poller would keep rescheduling itself while the screen is in the
     * background.
     */
    override fun onPause() {
        super.onPause()
        taskHandler.removeCallbacks(statusPoller)
    }

    /**
     * Requests the head status, then re-posts itself 30,000 ms later on the same handler, forming
     * a loop that only onPause breaks.
     */
    private val statusPoller = object : Runnable {
        override fun run() {
            presenter.getHeadStatus(chargerHead.id)
            taskHandler.postDelayed(this, 30 * 1000)
        }
    }

    /**
     * 余额低于阈值时，提示用户先去充值或继续充电
     */
    private fun showBalanceNeededRecharge() {
        CommonDialog.Builder(this@WaitChargingActivity)
                .setContent("余额不足${threshold / 100}元，余额为0将自动停止充电，是否先去充值")
                .setNegativeButton("继续充电", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                        // "继续充电" starts charging despite the low balance, building the request
                        // from the last stored position.
                        val position = LocationManager.getCurrentPosition()
                        chargingReq = StartChargingReq(chargerHead.id, null, walletId, walletType, payment, Coordinate(position!!.latitude.toString(), position.longitude.toString()), UserSession.getDeviceId())
                        presenter.startCharging(chargingReq!!)
                    }
                })
                .setPositiveButton("去充值", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // Passes the current text of the balance view, not the raw balance.
                        RechargeActivity.start(this@WaitChargingActivity, findViewById<TextView>(R.id.tv_balance)!!.text.toString())
                        di.dismiss()
                    }
                })
                .create().show()
    }

    private fun showBalanceNotEnough(message: String) {
        CommonDialog.Builder(this@WaitChargingActivity)
                .setContent(message)
                .setNegativeButton("取消", DialogInterface.OnClickListener { di, _ -> di.dismiss() })
                .setPositiveButton("去充值", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        RechargeActivity.start(this@WaitChargingActivity, findViewById<TextView>(R.id.tv_balance)!!.text.toString())
                        di.dismiss()
                    }
                })
                .create().show()
    }

    /**
     * orderId here is the first unpaid order from the server reply, not the orderId field; "去支付"
     * opens its billing page.
     */
    private fun showToPay(message: String, orderId: Long) {
        CommonDialog.Builder(this@WaitChargingActivity)
                .setContent(message)
                .setNegativeButton("取消", DialogInterface.OnClickListener { di, _ -> di.dismiss() })
                .setPositiveButton("去支付", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        OrderBillingActivity.start(this@WaitChargingActivity, orderId)
                        di.dismiss()
                    }
                })
                .create().show()
    }

    private fun showFailMessage(errorMessage: String) {
        CommonDialog.Builder(this@WaitChargingActivity)
                .setContent(errorMessage)
                .setPositiveButton("确定", DialogInterface.OnClickListener { di, _ -> di.dismiss() })
                .create().show()
    }

    /**
     * finish() runs on any dismissal of the dialog, not only the button press, so closing it in
     * any way leaves the screen.
     */
    private fun showFailMessageAndFinish(errorMessage: String) {
        val dialog = CommonDialog.Builder(this@WaitChargingActivity)
                .setContent(errorMessage)
                .setPositiveButton("确定", DialogInterface.OnClickListener { di, _ -> di.dismiss() })
                .create()
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                finish()
            }
        })
        dialog.show()
    }

    /**
     * Clears queued auth messages so a result already waiting is not handled after destroy, and
     * releases the location client.
     */
    override fun onDestroy() {
        presenter.detachView()
        authHandler.removeCallbacksAndMessages(null)
        locationClient?.onDestroy()
        super.onDestroy()
    }

    /**
     * AuthTask.authV2 is blocking, so it runs on a new thread. Its result map goes back through
     * authHandler to the main thread, where UI and presenter calls are made.
     */
    private fun authV2(order: String) {
        val authRunnable = Runnable {
            val alipay = AuthTask(this@WaitChargingActivity)
            val result = alipay.authV2(order, true)
            val msg = Message()
            msg.what = SDK_AUTH_FLAG
            msg.obj = result
            authHandler.sendMessage(msg)
        }
        Thread(authRunnable).start()
    }

    /**
     * Created while the activity is being built, so it handles messages on the main thread.
     */
    private val authHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_AUTH_FLAG -> {
                    // msg.obj is the map returned by authV2.
                    val authResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = authResult.resultStatus
                    // Only result status "9000" goes on to start charging, and that request
                    // carries the orderId saved from the pre-sale. Any other status dismisses the
                    // loader and shows "授权失败".
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (!isFinishing) {
                            loadDialog.showLoading("处理中，请稍等...")
                        }
                        val position = LocationManager.getCurrentPosition()
                        chargingReq = StartChargingReq(chargerHead.id, orderId, walletId, walletType, payment, Coordinate(position!!.latitude.toString(), position.longitude.toString()), UserSession.getDeviceId())
                        presenter.startCharging(chargingReq!!)
                    } else {
                        if (!isFinishing) {
                            loadDialog.dismiss()
                        }
                        showFailMessage("授权失败")
                    }
                }
            }
        }
    }

    /**
     * Status 0 posts ChargingStartedEvent, opens the charging detail for brId and closes this
     * screen. Status 1 offers to pay the first unpaid order, and an empty or null list shows
     * nothing. Status 2 shows a plain message for enterprise payment or a recharge prompt
     * otherwise. Any other status shows the message.
     */
    override fun startChargingSuccess(response: StartChargingResponse) {
        when (response.status) {
            0 -> {
                EventBus.getDefault().post(ChargingStartedEvent(chargerHead.id))
                ChargingDetailActivity.start(this@WaitChargingActivity, response.brId)
                finish()
            }
            1 -> {
                val unPaidBrIds = response.unPaidBrIds
                if (unPaidBrIds != null && !unPaidBrIds.isEmpty()) {
                    showToPay(response.message, unPaidBrIds[0])
                }
            }
            2 -> {
                if (shouldEnterprisePay()) {
                    showFailMessage(response.message)
                } else {
                    showBalanceNotEnough(response.message)
                }
            }
            else -> {
                showFailMessage(response.message)
            }
        }
    }

    /**
     * Result "UPDATE" shows the message, closes the screen on dismissal and posts
     * UpdateMyPageInfoEvent. If the message is null, the event is still posted but the screen
     * stays open.
     */
    override fun startChargingFail(result: String?, message: String?) {
        if (TextUtils.equals(result, "UPDATE")) {
            message?.run {
                showFailMessageAndFinish(message)
            }
            EventBus.getDefault().post(UpdateMyPageInfoEvent())
        } else {
            message?.run {
                showFailMessage(message)
            }
        }
    }

    /**
     * Uses the request from the last start attempt. On retry success it opens the detail screen
     * and finishes, the same as status 0 but without posting ChargingStartedEvent.
     */
    override fun startChargingFailRetry() {
        ChargingRetryDialog(this@WaitChargingActivity, chargerHead.id, chargingReq!!, object : ChargingRetryDialog.OnNeedLoadDataListener {
            override fun onChargingSuccess(brId: Long) {
                ChargingDetailActivity.start(this@WaitChargingActivity, brId)
                finish()
            }

            override fun onChargingFail(errorMessage: String) {
                showFailMessage(errorMessage)
            }
        }).show()
    }

    /**
     * Swaps the start area for the cannot-charge layout and clears needShowStatus, so later status
     * polls leave the "注意" text alone.
     */
    override fun startChargingIsTips(message: String) {
        needShowStatus = false
        findViewById<TextView>(R.id.tv_statusMsg)!!.text = message
        findViewById<TextView>(R.id.tv_status)!!.text = "注意"
        findViewById<LinearLayout>(R.id.ll_personal_charge)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.start_charge_parent)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.can_not_charge)!!.visibility = View.VISIBLE
    }

    override fun startOrderCheckIsConfirm(message: String) {
        MessageDialog.Builder(this@WaitChargingActivity).setMessage(message).build().show()
    }

    /**
     * Status 1 offers payment of the first unpaid order. Status 3 mirrors the "UPDATE" handling in
     * startChargingFail. Any other status is taken as success and goes to the Alipay
     * authorisation.
     */
    override fun aliPayAdvanceSaleSuccess(response: AliPayAdvanceSaleResponse) {
        when (response.status) {
            1 -> {// 有未支付订单
                val unPaidBrIds = response.unPaidBrIds
                if (unPaidBrIds != null && !unPaidBrIds.isEmpty()) {
                    showToPay(response.message, unPaidBrIds[0])
                }
            }
            3 -> {
                response.message?.run {
                    showFailMessageAndFinish(this)
                }
                EventBus.getDefault().post(UpdateMyPageInfoEvent())
            }
            else -> {
                orderId = response.orderNum // 支付宝预授权订单号，授权成功后随开始充电请求提交
                authV2(response.aliPayKey)
            }
        }
    }

    override fun aliPayAdvanceSaleFail(message: String?) {
        message?.run {
            showFailMessage(message)
        }
    }

    /**
     * One loading dialog is shared across all requests, so each presenter request ends by
     * dismissing it here.
     */
    override fun complete() {
        loadDialog.dismiss()
    }


    /**
     * Stores threshold and balance for charging(). Below the threshold, the span colours the last
     * four characters, "余额不足". The recharge click listener is set again on every reply and passes
     * the formatted balance.
     */
    override fun getWalletInfoSuccess(response: WalletInfoResponse) {
        threshold = response.threshold
        balance = response.balance
        val balanceString = AppUtils.centsToYuanLong(response.balance)
        if (response.balance < response.threshold) {
            val spanStr = SpannableString("可用余额${balanceString}元，余额不足")
            spanStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_fd6692)), spanStr.length - 4,
                    spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tv_balance)!!.text = spanStr
        } else {
            findViewById<TextView>(R.id.tv_balance)!!.text = "可用余额${balanceString}元"
            findViewById<TextView>(R.id.tv_balance)!!.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
        }
        findViewById<DrawableTextView>(R.id.tv_recharge)!!.setOnClickListener { // 充值
            RechargeActivity.start(this@WaitChargingActivity, balanceString)
        }
    }

    /**
     * FREE and every unrecognised status show link_car_tips, and only LINKED shows car_link_tips.
     * The hint text is updated in every case, even after startChargingIsTips.
     */
    override fun getHeadStatusSuccess(response: HeadStatusResponse) {
        if(TextUtils.equals(response.status, ElectricGunStatusEnum.FREE)) {
            // needShowLinkCarTips makes the connect-the-car tip dialog appear only once per activity
            // instance, although the status is polled repeatedly.
            if(needShowLinkCarTips) {
                needShowLinkCarTips = false
                PermissionDialogs.showImageTips(this, R.string.link_car_tips, R.drawable.link_charge_car, 2)
            }
            // needShowStatus is cleared by startChargingIsTips, so later polls do not overwrite the
            // "注意" status text it sets.
            if(needShowStatus)
                findViewById<TextView>(R.id.tv_status)!!.setText(R.string.link_car_tips)
            findViewById<TextView>(R.id.tv_tag)!!.text = response.hint
        } else if(TextUtils.equals(response.status, ElectricGunStatusEnum.LINKED)) {
            if(needShowStatus)
                findViewById<TextView>(R.id.tv_status)!!.setText(R.string.car_link_tips)
            findViewById<TextView>(R.id.tv_tag)!!.text = response.hint
        } else {
            if(needShowStatus)
                findViewById<TextView>(R.id.tv_status)!!.setText(R.string.link_car_tips)
            findViewById<TextView>(R.id.tv_tag)!!.text = response.hint
        }
    }

    override fun getWalletInfoFail(message: String?) {
        AppUtils.makeShortToast(message)
    }

    /**
     * Holds the listener handed over by the map's location source; deactivate clears it.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        locationListener = listener
    }

    override fun deactivate() {
        locationListener = null
    }

    /**
     * Behaves as a one-shot: the first callback unregisters and stops the client although
     * continuous location is configured, and startLocation re-registers it on the next press.
     * Error code 0 stores the position and starts charging; 12 asks the user to enable device
     * location; any other code asks them to retry. A null location does nothing.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        locationClient?.unRegisterLocationListener(this@WaitChargingActivity)
        locationClient?.stopLocation()
        aMapLocation?.run {
            if(this.errorCode == 0) {
                LocationManager.setCurrentPosition(Position(this.latitude, this.longitude))
                charging()
            } else {
                if(errorCode == 12)
                    AppUtils.makeLongToast("请打开设备位置信息")
                else
                    AppUtils.makeLongToast("开始充电失败，请重试")
            }
            return
        }
    }

    /**
     * Granted starts location. Denied with "don't ask again" opens the settings dialog. Denied
     * while a rationale may still be shown does nothing, so the user can press again.
     */
    private fun requestPermissions() {
        rxPermissions!!.requestEach("android.permission.ACCESS_FINE_LOCATION")
                .subscribe { permission ->
                    if (permission.granted) {
                        startLocation()
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        PermissionDialogs.showPermissionDenied(this, "需要定位访问权限才能为您提供完整的定位服务", REQUEST_CODE_LOCATION_PERMISSIONS, null)
                    }
                }
    }

    /**
     * Re-registers the listener because onLocationChanged removed it after the previous fix.
     */
    private fun startLocation() {
        locationClient?.setLocationListener(this@WaitChargingActivity)
        locationClient?.startLocation()
    }

    /**
     * Builds the client on the application context with high-accuracy, address, Wi-Fi scan and
     * no-mock options. Nothing starts until startLocation is called.
     */
    private fun initLocation() {
        locationClient = AMapLocationClient(applicationContext)
        locationClient!!.setLocationListener(this)
        locationOption = AMapLocationClientOption()
        locationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        locationOption!!.isNeedAddress = true
        locationOption!!.isOnceLocation = false
        locationOption!!.isWifiScan = true
        locationOption!!.isMockEnable = false
        locationClient!!.setLocationOption(locationOption)
    }
}

/*
 * Shows the live state of one charging session, identified by a billing id, and lets the user end
 * it. While the screen is resumed, a handler keeps asking ChargingDetailPresenter for the detail.
 * The presenter answers through the ChargingDetailContract.View callbacks, and
 * getChargingDetailSuccess redraws the views according to the session status. Stopping goes
 * through a confirm dialog, then a loading dialog, then stopChargingSuccess or stopChargingFail.
 * When the session reaches a finished status, or stopping succeeds, the screen opens
 * OrderBillingActivity for the same billing id and closes itself.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import com.ralrevia.evcs.R
import unnamed.CenterDialog
import unnamed.LoadingDialog
import com.ralrevia.evcs.base.menum.ChargingDetailStatusEnum
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.view.LoadingView
import com.ralrevia.evcs.contract.ChargingDetailContract
import com.ralrevia.evcs.http.response.ChargingDetailResponse
import com.ralrevia.evcs.presenter.ChargingDetailPresenter
import kotlinx.android.synthetic.main.activity_charging_detail.*
import unnamed.AppUtils
import org.greenrobot.eventbus.EventBus
import unnamed.HeadIdEvent
import unnamed.PermissionDialogs
import unnamed.UserAgreementHelper

class ChargingDetailActivity : EvcsBaseActivity(), ChargingDetailContract.View {

    companion object {
        /**
         * The extra key written here must match the one initViews reads back. The id is put as a
         * Long so that getLongExtra finds it.
         */
        fun start(context: Context, billingId: Long) {
            val intent = Intent(context, ChargingDetailActivity::class.java)
            intent.putExtra("charging_id", billingId)
            context.startActivity(intent)
        }
    }

    /**
     * Created lazily on first use, which is initViews calling setView before any request is made.
     */
    private val mPresenter by lazy { ChargingDetailPresenter() }

    /**
     * Built only when the user first confirms stopping.
     */
    private val mLoadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    /**
     * Holds the end-reason dialog once it is built. Non-null means it was already shown, so later
     * poll results with a finished status do not open a second one.
     */
    private var dialog: CenterDialog? = null

    /**
     * Read from the intent extra in initViews, and stays -1 if that extra is missing.
     */
    private var billingId = -1L

    /**
     * Stays -1 until the first successful detail arrives. getChargingDetailFail uses this to tell
     * a failed first load from a failed later poll.
     */
    private var siteId = -1L

    /**
     * Copied from each successful detail and sent in the HeadIdEvent when stopping succeeds.
     */
    private var headId = -1L

    /**
     * Created with the looper of the thread that builds the activity, so mRunnable runs on the
     * main thread.
     */
    private val mHandler = Handler()

    /**
     * Service phone numbers for the call icon. The list is filled only once, from the first detail
     * that arrives.
     */
    private val mPhones = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charging_detail)
        initViews()
    }

    // Polls the charging detail every 5 seconds while the page is visible
    private val mRunnable = object : Runnable {
        // The first run comes from onResume with no delay. Each run then schedules the next,
        // forming a single chain that onPause cuts.
        override fun run() {
            mPresenter.getChargingDetail(billingId)
            mHandler.postDelayed(this, 5 * 1000)
        }
    }

    override fun initViews() {
        mPresenter.setView(this)
        billingId = intent.getLongExtra("charging_id", -1)
        val dimen = resources.getDimension(R.dimen.dp_17)
        // Both title-bar icons share the same square size taken from dp_17. The call icon reads
        // mPhones, which is empty until the first detail arrives.
        cv_titleBarView.addRightIcon(R.drawable.ic_question, dimen, dimen, View.OnClickListener {
            UserAgreementHelper.show(this)
        })
        cv_titleBarView.addRightIcon(R.drawable.ic_call, dimen, dimen, View.OnClickListener {
            PermissionDialogs.showCallDialog(this, mPhones)
        })

        tv_stop_charge.setOnClickListener {
            // The stop request is sent only after the user confirms. The loading dialog stays up
            // until stopChargingSuccess or stopChargingFail dismisses it.
            CenterDialog.DialogBuilder(this)
                .message("是否确定结束充电？")
                .negativeButton("取消", DialogInterface.OnClickListener { dialogInterface, _ ->
                    dialogInterface?.dismiss()
                })
                .positiveButton("确定", DialogInterface.OnClickListener { dialogInterface, _ ->
                    mPresenter.stopCharging(billingId)
                    mLoadingDialog.showLoading("正在结束充电..")
                    dialogInterface?.dismiss()
                })
                .create()
                .show()
        }
        // Reload from the error view issues one request outside the polling chain.
        cv_loadingView.setOnClickReloadListener(object : LoadingView.OnClickReloadListener {
            override fun onClickReload() {
                mPresenter.getChargingDetail(billingId)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Uses post rather than postDelayed so the detail refreshes at once each time the screen
        // returns.
        mHandler.post(mRunnable)
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while the screen is hidden; nothing more is scheduled until the next
        // onResume.
        mHandler.removeCallbacks(mRunnable)
    }

    override fun onDestroy() {
        // Pairs with setView in initViews and runs before the base class tears the activity down.
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun complete() {

    }

    override fun showError(e: Throwable?) {

    }

    override fun getChargingDetailSuccess(detail: ChargingDetailResponse) {
        // Hides the loading or error view on every success, including the first one.
        cv_loadingView.hide()
        siteId = detail.siteId
        headId = detail.headId
        // Polls repeat every 5 seconds, so this check keeps the list from gaining the same numbers
        // again.
        if (mPhones.isEmpty()) {
            mPhones.addAll(detail.servicePhoneNos)
        }
        detail.status?.apply {
            when (this) {
                // Shows placeholders for quantity, time and amount, and hides the estimate line
                // until charging starts.
                ChargingDetailStatusEnum.PREHEATING -> {//预充中
                    tv_percent.text = "预充中"
                    tv_estimated_time.visibility = View.GONE
                    tv_charged_quantity.text = "--度"
                    tv_filling_time.text = "-小时-分"
                    tv_totalCharge.text = "--元"
                }
                ChargingDetailStatusEnum.CHARGING -> {//充电中
                    tv_estimated_time.visibility = View.VISIBLE
                    // OWN sites can show both the start SoC and the expected full time. THIRD and
                    // any other source show only the start SoC, or a still-loading text when it is
                    // empty.
                    when (detail.siteSource) {
                        "OWN" -> {
                            if (TextUtils.isEmpty(detail.startSoc)) {
                                if (TextUtils.isEmpty(detail.expectedFullTime)) {
                                    tv_estimated_time.text = "获取中"
                                } else {
                                    tv_estimated_time.text = "预计${detail.expectedFullTime}充满"
                                }
                            } else {
                                if (TextUtils.isEmpty(detail.expectedFullTime)) {
                                    tv_estimated_time.text = "初始soc${detail.startSoc}%"
                                } else {
                                    tv_estimated_time.text =
                                        "初始soc${detail.startSoc}% 预计${detail.expectedFullTime}充满"
                                }
                            }
                        }
                        "THIRD" -> {
                            if (TextUtils.isEmpty(detail.startSoc)) {
                                tv_estimated_time.text = "获取中"
                            } else {
                                tv_estimated_time.text = "初始soc${detail.startSoc}%"
                            }
                        }
                        else -> {
                            if (TextUtils.isEmpty(detail.startSoc)) {
                                tv_estimated_time.text = "获取中"
                            } else {
                                tv_estimated_time.text = "初始soc${detail.startSoc}%"
                            }
                        }
                    }

                    //荷电状态
                    if (TextUtils.isEmpty(detail.currentSoc)) {
                        tv_percent.text = "获取中"
                    } else {
                        // The span covers everything but the final "%" sign and gives the
                        // number the large size.
                        val currentSoc = SpannableString("${detail.currentSoc}%")
                        currentSoc.setSpan(
                            AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_23)),
                            0,
                            currentSoc.length - 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tv_percent.text = currentSoc
                    }


                    if (TextUtils.isEmpty(detail.elecConsume)) {
                        tv_charged_quantity.text = "--度"
                    } else {
                        // A value below 1, such as "0.4", is shown as "<1" plus the unit. The span
                        // then covers "<1" and leaves the unit at normal size.
                        val elecConsume = if (detail.elecConsume.toFloat() < 1) {
                            SpannableString("<1度")
                        } else {
                            SpannableString("${detail.elecConsume}度")
                        }
                        elecConsume.setSpan(
                            AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_23)),
                            0,
                            elecConsume.length - 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tv_charged_quantity.text = elecConsume
                    }

                    // chargingDuration is in seconds, as getTime reads it.
                    val chargingDuration = detail.chargingDuration
                    val durationStr = SpannableString(getTime(chargingDuration))
                    // Under an hour the text is "<1分", "N分" or "--分", so the span leaves only the
                    // trailing unit small.
                    if (chargingDuration < 3600) {
                        durationStr.setSpan(
                            AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_23)),
                            0,
                            durationStr.length - 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else if (chargingDuration >= 3600) {
                        // For an hour or more, the text is hours, a two-character unit, minutes
                        // and a one-character unit. The spans enlarge the two numbers only. With
                        // two-digit minutes, 8100 s gives "2小时15分" (length 6): span 0..1 covers
                        // "2" and span 3..5 covers "15".
                        if (chargingDuration % 3600 / 60 > 9) {
                            durationStr.setSpan(
                                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_23)),
                                0,
                                durationStr.length - 5,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            durationStr.setSpan(
                                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_23)),
                                durationStr.length - 3,
                                durationStr.length - 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            // With one minute digit, 7500 s gives "2小时5分" (length 5): span 0..1
                            // covers "2" and span 3..4 covers "5".
                            durationStr.setSpan(
                                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_23)),
                                0,
                                durationStr.length - 4,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            durationStr.setSpan(
                                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_23)),
                                durationStr.length - 2,
                                durationStr.length - 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    tv_filling_time.text = durationStr
                    if (TextUtils.isEmpty(detail.totalCharge)) {
                        tv_totalCharge.text = "--元"
                    } else {
                        val totalCharge = SpannableString("${detail.totalCharge}元")
                        // The last four characters stay small, which for a two-decimal amount is
                        // the point, the fraction and the unit: "12.50元" enlarges only "12".
                        // Shorter strings get no span, so setSpan never receives a negative end.
                        if (totalCharge.length >= 4) {
                            totalCharge.setSpan(
                                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_23)),
                                0,
                                totalCharge.length - 4,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        tv_totalCharge.text = totalCharge
                    }

                    // Discount and amount due are shown together. With no discount the whole row
                    // is hidden and tv_needBePaid is left unchanged.
                    if (TextUtils.isEmpty(detail.discount)) {
                        rl_discount.visibility = View.GONE
                    } else {
                        rl_discount.visibility = View.VISIBLE
                        val discount = SpannableString("${detail.discount}元")
                        if (discount.length >= 4) {
                            discount.setSpan(
                                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_23)),
                                0,
                                discount.length - 4,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        tv_discount.text = discount

                        // Uses the same four-character rule as the discount, so "30.00元" enlarges
                        // "30".
                        val needBePaid = SpannableString("${detail.needBePaid}元")
                        if (needBePaid.length >= 4) {
                            needBePaid.setSpan(
                                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_23)),
                                0,
                                needBePaid.length - 4,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        tv_needBePaid.text = needBePaid
                    }
                }
                ChargingDetailStatusEnum.CHARGEING_OFFLINE -> {//充电异常
                    // Shows the failure banner for 2 seconds. Each poll that still reports this
                    // status shows it again.
                    ll_charging_fail.visibility = View.VISIBLE
                    ll_charging_fail.postDelayed({
                        ll_charging_fail.visibility = View.GONE
                    }, 2000)
                }
                ChargingDetailStatusEnum.UNPAID, ChargingDetailStatusEnum.INSETTLEMENT, ChargingDetailStatusEnum.FINISH -> {//充电完成
                    // With no end reason the bill opens at once. Otherwise the reason is shown
                    // first, and dismissing it opens the bill.
                    if (TextUtils.isEmpty(detail.endReason)) {
                        OrderBillingActivity.start(this@ChargingDetailActivity, billingId, true)
                        finish()
                    } else {
                        if (dialog == null) {
                            dialog = CenterDialog.DialogBuilder(this@ChargingDetailActivity)
                                .message(detail.endReason)
                                .positiveButton("确定", DialogInterface.OnClickListener { dialogInterface, _ ->
                                    dialogInterface?.dismiss()
                                })
                                .create()
                            // The dismiss listener, not the button, does the navigation, so any
                            // way of closing the dialog leads to the bill.
                            dialog!!.setOnDismissListener {
                                OrderBillingActivity.start(this@ChargingDetailActivity, billingId, true)
                                finish()
                            }
                            dialog!!.show()
                        }
                    }
                }
                else -> {
                }
            }
        }

        // These three readings are set after the status block for every status, including finished
        // ones.
        tv_voltage.text = if (TextUtils.isEmpty(detail.outputVoltage)) {
            "电压--"
        } else {
            "电压${detail.outputVoltage}V"
        }
        tv_electricity.text = if (TextUtils.isEmpty(detail.outputCurrent)) {
            "电流--"
        } else {
            "电流${detail.outputCurrent}A"
        }
        tv_power.text = if (TextUtils.isEmpty(detail.outputPower)) {
            "功率--"
        } else {
            "功率${detail.outputPower}KW"
        }
    }

    override fun getChargingDetailFail(message: String?) {
        // Before any detail has loaded, the failure fills the page's error view with its reload
        // button. After that, a failed poll only shows a toast and the last values stay on screen.
        if (siteId == -1L) {
            cv_loadingView.showError(message)
        } else {
            AppUtils.makeLongToast(message)
        }
    }

    override fun stopChargingSuccess() {
        // headId is the value from the latest detail, or -1 if none has arrived yet.
        EventBus.getDefault().post(HeadIdEvent(headId.toString()))
        mLoadingDialog.dismiss()
        // Leads to the same bill screen as the finished statuses, for the same billingId.
        OrderBillingActivity.start(this@ChargingDetailActivity, billingId, true)
        finish()
    }

    override fun stopChargingFail(message: String?) {
        // The dialog is dismissed before the toast so the user can retry stopping.
        mLoadingDialog.dismiss()
        AppUtils.makeLongToast(message)
    }

    /**
     * Turns seconds into display text. 0-59 gives "<1分"; 60-3599 gives whole minutes, so 150 gives
     * "2分". 3600 and above gives hours plus leftover minutes, so 3720 gives "1小时2分". A negative
     * value gives "--分".
     */
    private fun getTime(second: Int): String {
        val resultTime: String
        if (second in 0..59) {
            resultTime = "<1分"
        } else if (second in 60..3599) {
            resultTime = "${second / 60}分"
        } else if (second >= 3600) {
            resultTime = "${second / 3600}小时${second % 3600 / 60}分"
        } else {
            resultTime = "--分"
        }
        return resultTime
    }
}

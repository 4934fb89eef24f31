/*
 * Runs the wallet top-up screen. It first forwards deep-link intents to MainActivity and asks for
 * a login, then shows the account, the balance, a grid of preset amounts, a free-amount field and
 * a WeChat or Alipay choice. The recharge button turns the chosen amount into an integer, checks
 * its range and asks RechargePresenter for a WeChat or Alipay order, and the presenter answers
 * through the RechargeContract.View callbacks. Alipay is paid on a worker thread whose result
 * comes back through mHandler. WeChat goes through WXPayEntryActivity via RxOnActivityResult. A
 * successful payment on either path opens ReChargeMoneyResultActivity with the order id.
 */
package com.ralrevia.evcs.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import unnamed.LoadingDialog
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import unnamed.RxOnActivityResult
import com.ralrevia.evcs.common.widget.SelectorButton
import com.ralrevia.evcs.contract.RechargeContract
import com.ralrevia.evcs.data.SiteListBannerInfo
import com.ralrevia.evcs.http.request.PayReq
import com.ralrevia.evcs.http.response.BannerAdvertResponse
import com.ralrevia.evcs.http.response.ConsumePayResponse
import com.ralrevia.evcs.http.response.WalletInfoResponse
import com.ralrevia.evcs.http.response.WeiXinPayResponse
import com.ralrevia.evcs.presenter.RechargePresenter
import unnamed.RechargeAmountListAdapter
import com.ralrevia.evcs.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_wallet_recharge.*
import unnamed.DateFormatUtil
import org.greenrobot.eventbus.EventBus
import unnamed.PayResult
import unnamed.PermissionDialogs
import android.support.v4.content.ContextCompat
import unnamed.UserAgreementHelper
import unnamed.UserSession

class RechargeActivity : EvcsBaseActivity(), RechargeContract.View {
    private val mPresenter: RechargePresenter by lazy { RechargePresenter() }

    private val mAdapter: RechargeAmountListAdapter by lazy { RechargeAmountListAdapter(this) }
    /**
     * Amount sent in PayReq, filled only by the recharge button; a typed amount is stored as the
     * yuan text times 100, rounded.
     */
    private var mRechargeAmount: Int = 0
    /**
     * Order returned by the presenter for Alipay; mHandler reads its orderId once the SDK reports
     * a result.
     */
    private var mAliResponse: ConsumePayResponse? = null

    private var mRxOnActivityResult: RxOnActivityResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_recharge)
        initViews()
    }

    /**
     * 判断微信是否已安装。
     *
     * @return true-微信已安装，否则false
     */
    private fun isWxAppInstallAndSupported(): Boolean {
        // Registers the app with the WeChat SDK before asking whether the WeChat app is installed;
        // initViews uses the answer to disable the WeChat option.
        val iwxapi = WXAPIFactory.createWXAPI(this, null)
        iwxapi.registerApp("WX_APP_ID_PLACEHOLDER")
        return iwxapi.isWXAppInstalled
    }

    /**
     * Returns true only when the intent carries a data URI and the boolean extra is absent or
     * false; the URI is then handed to MainActivity and this screen closes, so initViews must stop
     * at once.
     */
    private fun handleIntentData(intent: Intent?): Boolean {
        if (intent != null) {
            val uri = intent.data
            if (uri != null) {
                try {
                    val jumpUri = intent.getBooleanExtra("uri_jump_from_native ", false)
                    if (!jumpUri) {
                        MainActivity.startWithUri(this, uri)
                        finish()
                        return true
                    }
                } catch (ignore: Exception) {

                }
            }
        }

        return false
    }
    override fun initViews() {
        if (handleIntentData(intent)) {
            return
        }



        // Built before the login check because both the login flow and the WeChat payment flow
        // wait for results through it.
        mRxOnActivityResult = RxOnActivityResult(this)

        // Without a login, LoginActivity is started for a result: RESULT_OK re-runs initViews from
        // the top, now logged in, and RESULT_CANCELED closes the screen; setup below is skipped
        // until then.
        if (!UserSession.isLoggedIn()) {
            val loginIntent = Intent(this, LoginActivity::class.java)
            mRxOnActivityResult!!.startForResult(loginIntent).subscribe( Consumer {

                val resultCode = it.resultCode

                if (resultCode == Activity.RESULT_OK) {
                    initViews()
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish()
                }
            })
            return
        }



        mLoadingDialog = LoadingDialog(this, false)

        mPresenter.setView(this)
        mPresenter.getRechargeBanner("FIXED_RECHARGE_TOP")

        var phoneNum: String = Hawk.get<String>("phone_num")

        var mTvAccount:TextView = findViewById<TextView>(R.id.tv_account)!!
        mTvAccount.text = "当前账户："+phoneNum



        // A balance passed by start() is shown directly; when it is null or empty, the presenter
        // fetches it and getWalletInfoSuccess fills the label later.
        var walletBalance = intent.getStringExtra("wallet_balance");
        var mTvBalance: TextView ?= null;
        if (TextUtils.isEmpty(walletBalance)){
            mPresenter.getWalletInfo()
        } else{
           mTvBalance = findViewById<TextView>(R.id.tv_balance)

            mTvBalance!!.text = "余额：" + walletBalance
        }


        val msp = SpannableString("点击立即充值，即代表阅读并同意充值协议")
        // Colours only the final four characters of the notice in colorPrimary, and the whole
        // notice opens the recharge agreement when tapped.
        msp.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), msp.length - 4, msp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        var mTvRechargeTips  = findViewById<TextView>(R.id.tv_recharge_tips)
        mTvRechargeTips!!.text = msp
        findViewById<TextView>(R.id.tv_recharge_tips)!!.setOnClickListener{
            UserAgreementHelper.openRechargeAgreement(this)
            }



        val rlvAmount: RecyclerView = findViewById(R.id.rlv_amount)!!
        rlvAmount.layoutManager = GridLayoutManager(this, 3)
        rlvAmount.adapter = mAdapter
        val amountList: MutableList<String> = ArrayList()
        amountList.add("50");
        amountList.add("100");
        amountList.add("200");
        amountList.add("300");
        amountList.add("500");
        amountList.add("1000");
        mAdapter.setData(amountList)
        // Preselects index 1, the "100" entry, so a preset amount is chosen as soon as the screen
        // opens.
        mAdapter.setCurrentPosition(1)

        // Tapping either payment row checks its own box and unchecks the other, so at most one
        // method is selected.
        findViewById<RelativeLayout>(R.id.rl_weixinpay) !!.setOnClickListener(View.OnClickListener {
            cb_weixinpay.isChecked =true
            cb_alipay.isChecked = false

        })
        findViewById<RelativeLayout>(R.id.rl_alipay) !!.setOnClickListener(View.OnClickListener {
            cb_weixinpay.isChecked  = false
            cb_alipay.isChecked  = true

        })

        // Choosing a preset clears the typed amount, which also fires afterTextChanged below; the
        // two inputs exclude each other.
        mAdapter.setOnItemClickListener { position ->
            findViewById<SelectorButton>(R.id.btn_recharge)!!.isEnabled = true
            findViewById<EditText>(R.id.et_amount)!!.setText("")
        }

        findViewById<EditText>(R.id.et_amount)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Calling setText inside this callback fires the watcher again on the new text.
            // Examples: "1.234" has three digits after the dot at index 1, so it is cut to "1.23";
            // a lone "." becomes "0." with the cursor after it; "05" starts with 0, and its second
            // character is not a dot, so it is cut back to "0".
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().contains(".")) {
                    if (s.length - 1 - s.toString().indexOf(".") > 2) {
                        val text = s.toString().subSequence(0, s.toString().indexOf(".") + 3)
                        findViewById<EditText>(R.id.et_amount)!!.setText(text)
                        findViewById<EditText>(R.id.et_amount)!!.setSelection(text.length)
                    }
                }
                if (s.toString().trim().substring(0) == ".") {
                    findViewById<EditText>(R.id.et_amount)!!.setText("0$s" )
                    findViewById<EditText>(R.id.et_amount)!!.setSelection(2)
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length > 1) {
                    if (s.toString().substring(1, 2) != ".") {
                        findViewById<EditText>(R.id.et_amount)!!.setText(s.subSequence(0, 1))
                        findViewById<EditText>(R.id.et_amount)!!.setSelection(1)
                        return
                    }
                }
            }

            // Any typed text cancels the preset selection; the button stays enabled while text is
            // present or the adapter still reports an amount above zero.
            override fun afterTextChanged(s: Editable?) {
                var hasAmount = !s.isNullOrEmpty()
                if (hasAmount) {
                    mAdapter.cancel()
                }

                findViewById<SelectorButton>(R.id.btn_recharge)!!.isEnabled = hasAmount || mAdapter.getAmount() > 0
            }
        })



        findViewById<SelectorButton>(R.id.btn_recharge)!!.setOnClickListener( View.OnClickListener {
            if (DateFormatUtil.isFastRepeatClick())
            return@OnClickListener

            // A non-zero preset amount wins; otherwise the typed yuan text is scaled by 100 and
            // rounded, so "0.29" gives 28.999999999999996 and rounds to 29, while text that cannot
            // be parsed shows a toast and yields 0.
            mRechargeAmount = if (mAdapter.getAmount() != 0) {
                mAdapter.getAmount()
            } else if (mAdapter.getAmount() == 0) {
                val etAmount: EditText = findViewById(R.id.et_amount)!!
                if (etAmount.text.isNotEmpty()) {
                    try {
                        Math.round(etAmount.text.toString().toDouble() * 100).toInt()
                    } catch (e: Exception) {
                        DateFormatUtil.makeLongToast("请输入正确的金额")
                        0
                    }
                } else {
                    0
                }
            } else {
                0
            }

            // Accepts 1 to 99999999 inclusive; the limit of 100000000 equals the 100万元 in the
            // message when the amount is counted in cents. A zero from an empty or unparseable
            // field also stops here.
            if (mRechargeAmount <1 || mRechargeAmount >=100000000) {
                DateFormatUtil.makeLongToast("单笔充值最少为1分钱，单笔充值上限为100万元。")
                return@OnClickListener
            }

            mLoadingDialog?.showLoading("加载中，请稍等...")

            // The loading dialog shown above is dismissed in the presenter's success or fail
            // callback for the chosen method.
            if (mRechargeAmount > 0 && cb_weixinpay .isChecked) {
                mPresenter.weiXinPay(PayReq("ANDROID", mRechargeAmount))
            } else if (mRechargeAmount > 0 && cb_alipay .isChecked) {
                mPresenter.aliPay(PayReq("ANDROID", mRechargeAmount))
            }
        })

        // Without WeChat, Alipay is forced on and the WeChat row only shows a toast; returning
        // here skips re-binding the normal WeChat listener below.
        if (!isWxAppInstallAndSupported()){
            cb_weixinpay .isChecked = false
            cb_alipay .isChecked = true
            findViewById<RelativeLayout>(R.id.rl_weixinpay) !!.setOnClickListener(WeChatUnavailableClickListener)
            return
        }
        findViewById<RelativeLayout>(R.id.rl_weixinpay) !!.setOnClickListener(View.OnClickListener {
            cb_weixinpay.isChecked =true
            cb_alipay.isChecked = false

        })


    }

    /**
     * Drops pending messages so a payment result that arrives after destruction is never handled
     * by this activity.
     */
    override fun onDestroy() {
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Handler() binds to the looper of the thread that built the activity, so a payment result
     * posted from payV2's worker thread is handled on that thread.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // "9000", "8000" and "6004" open the result screen for mAliResponse's order and close
            // this activity; any other status, or a null status, shows a failure toast and keeps
            // the screen open.
            if (msg.what == SDK_PAY_FLAG) {
                val aliPayResult = PayResult(msg.obj as Map<String, String>)
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                val resultStatus = aliPayResult.getResultStatus()
                if (resultStatus != null) {
                    if (resultStatus == "9000" || resultStatus == "8000") {
                        ReChargeMoneyResultActivity.start(this@RechargeActivity, mAliResponse!!.orderId)
                        finish();
                        return
                    } else if (resultStatus == "6004") {
                        ReChargeMoneyResultActivity.start(this@RechargeActivity, mAliResponse!!.orderId)
                        finish();
                        return
                    }
                }

                // 其他状态视为支付失败
                DateFormatUtil.makeLongToast("充值失败")
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////////
    /// 调起支付
    /// 阿里支付V2版
    ///////////////////////////////////////////////////////////////////////////////
    private fun payV2(orderInfo: String) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and only
        // posts its result map, tagged SDK_PAY_FLAG, to mHandler.
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        Thread(payRunnable).start()
    }

    /**
     * ****************************支付接口回调==START******************************
     */
    override fun getAliPaySuccess(response: ConsumePayResponse) {
        mLoadingDialog?.dismiss()
        // invokeStr is the order string handed to the Alipay SDK. mAliResponse is set just after
        // the worker thread starts; mHandler reads it only when the posted result is handled.
        payV2(response.invokeStr)
        mAliResponse = response
    }

    override fun getAliPayFail(message: String?) {
        mLoadingDialog?.dismiss()
        DateFormatUtil.makeLongToast(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 with RESULT_OK closes this screen; the RxOnActivityResult flows deliver
        // their own results.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            finish()
        }

    }

    @SuppressLint("CheckResult")
    override fun getWeiXinPaySuccess(response: WeiXinPayResponse) {
        mLoadingDialog?.dismiss()

        val intent = Intent(this, WXPayEntryActivity::class.java)
        intent.putExtra("weixin_pay_response", response)
        // Waits for WXPayEntryActivity: RESULT_OK opens the result screen with this order's id,
        // and RESULT_CANCELED shows a failure toast. Unlike the Alipay path, this screen stays
        // open.
        mRxOnActivityResult!!.startForResult(intent).subscribe( Consumer {
            val resultCode = it.resultCode

            if (resultCode == Activity.RESULT_OK) {
                ReChargeMoneyResultActivity.start(this@RechargeActivity, response.orderId)
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 充值失败
                DateFormatUtil.makeLongToast("充值失败")
            }
        })

    }

    override fun getWeiXinPayFail(message: String?) {
        mLoadingDialog?.dismiss()
        DateFormatUtil.makeLongToast( message)
    }

    /**
     * Runs only when no balance came with the intent; the response balance goes through
     * DateFormatUtil.centsToYuanLong before it is shown.
     */
    override fun getWalletInfoSuccess(response: WalletInfoResponse) {
        val amount = DateFormatUtil.centsToYuanLong(response.balance)
        findViewById<TextView>(R.id.tv_balance)!!.text = "余额：" + amount
    }

    override fun getWalletInfoFail(message: String?) {
    }

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }



    ///////////////////////////////////////////////////////////////////////////
    // Banner
    ///////////////////////////////////////////////////////////////////////////

    override fun getRechargeBannerSuccess(list: List<BannerAdvertResponse>?) {
        // The banner is shown only for a non-null, non-empty list; a failed request hides it as
        // well.
        if (list != null && list.isNotEmpty()) {
            x_banner.visibility = View.VISIBLE
            initBanner(list)
        } else {
            x_banner.visibility = View.GONE
        }
    }

    override fun getRechargeBannerFail(message: String?) {
        x_banner.visibility = View.GONE
    }

    private fun initBanner(data: List<BannerAdvertResponse>) {
        // Auto-play is switched on only when there are at least two slides.
        x_banner.setAutoPlayAble(data.size > 1)
        val siteBanners: MutableList<SiteListBannerInfo> = ArrayList()
        // Each advert becomes a SiteListBannerInfo, which later serves as both the click model and
        // the image source.
        for (bannerAdvertResponse in data) {
            siteBanners.add(SiteListBannerInfo(
                    bannerAdvertResponse.bgimgUrl,
                    bannerAdvertResponse.h5ForwardUrl,
                    bannerAdvertResponse.innerForwardUrl,
                    bannerAdvertResponse.advertType,
                    bannerAdvertResponse.title,
                    bannerAdvertResponse.refId,
                    bannerAdvertResponse.refType))
        }

        x_banner.setBannerData(R.layout.view_banner, siteBanners)
        x_banner.loadImage(LocalBannerImageLoader)
        // The clicked model is cast back to SiteListBannerInfo, matching the list passed to
        // setBannerData.
        x_banner.setOnItemClickListener { _, model, _, _ ->
            PermissionDialogs.openBanner(this, model as SiteListBannerInfo)
        }
        x_banner.loadImage(SiteBannerImageLoader)
    }

    companion object {
        private const val SDK_PAY_FLAG = 1

        @JvmStatic
        fun start(context: Context, balance: String) {
            val intent = Intent(context, RechargeActivity::class.java)
            intent.putExtra("wallet_balance",balance)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithBalance(context: Context, balance: String) = start(context, balance)

        @JvmStatic
        fun startThenBackToMain(context: Context, balance: String) {
            // Builds a back stack of MainActivity under this screen, so going back from the
            // recharge screen lands on MainActivity.
            val taskStackBuilder = TaskStackBuilder.create(context)
            taskStackBuilder.addParentStack(MainActivity::class.java)
            taskStackBuilder.addNextIntent(Intent(context, MainActivity::class.java))
            taskStackBuilder.addNextIntent(Intent(context, RechargeActivity::class.java).putExtra("wallet_balance",balance))
            taskStackBuilder.startActivities()
        }
    }

    /**
     * ****************************支付接口回调==END********************************
     */
}

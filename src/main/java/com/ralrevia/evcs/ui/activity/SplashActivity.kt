/*
 * Shows the launch screen and decides when to leave it. Nothing loads until the privacy prompt has
 * been accepted once, which is a flag kept in Hawk. After that, loadData fires the presenter
 * requests and starts a 2-second timer. Leaving needs two events, counted down in mWaits: the
 * timer firing, and an upgrade check that ends without a forced newer version. A forced newer
 * version instead cancels the timer and shows an upgrade dialog whose cancel goes straight to
 * MainActivity, skipping the count.
 */
package com.ralrevia.evcs.ui.activity

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.contract.SplashContract
import com.ralrevia.evcs.http.request.DynamicUIResReq
import com.ralrevia.evcs.http.response.DynamicUIResponse
import com.ralrevia.evcs.http.response.UpGradeResponse
import com.ralrevia.evcs.http.response.UserInfoResponse
import com.ralrevia.evcs.presenter.SplashPresenter
import kotlinx.android.synthetic.main.activity_splash.*
import unnamed.AppUtils
import unnamed.ImageLoader
import unnamed.PrivacyPolicyDialog
import unnamed.UpGradeDialogs
import unnamed.UserSession

/**
 * 启动页：隐私政策同意后加载启动图、检查强制升级、刷新用户信息，2秒后进入首页
 */
class SplashActivity : EvcsBaseActivity(), SplashContract.View {

    private val mPresenter = SplashPresenter()
    private val mHandler = Handler()
    private val mToMainRunnable = Runnable { toMainWhenReady() }
    // 计时结束且升级检查有了非强制的结果后才进入首页
    private var mWaits = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mPresenter.attachView(this)
        initViews()
    }

    override fun initViews() {
        // Only the dialog's agree button writes this flag, so the prompt appears on each launch
        // until the user agrees once.
        if (Hawk.get("has_agree_privacy_policy", false)) {
            loadData()
        } else {
            showPrivacyPolicyDialog()
        }
    }

    private fun showPrivacyPolicyDialog() {
        val content = SpannableStringBuilder("欢迎使用${getString(R.string.app_name)}！我们依据最新的法律法规制定了《用户协议》和《隐私政策》，" +
                "请您在使用前仔细阅读并充分理解。点击“同意”即表示您已阅读并同意上述协议。")
        PrivacyPolicyDialog.Builder(this)
                .setTitle("用户协议与隐私政策")
                .setContent(content)
                .setCancelable(false)
                .setNegativeButton("不同意", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    // Declining closes the splash without loading anything or starting
                    // MainActivity.
                    finish()
                })
                .setPositiveButton("同意", DialogInterface.OnClickListener { dialog, _ ->
                    Hawk.put("has_agree_privacy_policy", true)
                    dialog.dismiss()
                    loadData()
                })
                .create()
                .show()
    }

    private fun loadData() {
        mPresenter.getLoadingImg(DynamicUIResReq("LOADING_IMG"))
        mPresenter.getForceUpgrade()
        // User info is fetched only for a logged-in session, and its result or error never affects
        // leaving the splash.
        if (UserSession.isLogin()) {
            mPresenter.getUserInfo()
        }
        mHandler.postDelayed(mToMainRunnable, SPLASH_MILLIS)
    }

    private fun toMainWhenReady() {
        // Pre-decrement from 2: the first caller leaves 1 and the second reaches 0 and leaves. For
        // example, the timer at 2 s takes it from 2 to 1, then a non-forced upgrade reply takes it
        // from 1 to 0 and opens MainActivity; if the reply comes first, the timer opens it.
        if (--mWaits == 0) toMain()
    }

    private fun toMain() {
        MainActivity.start(this)
        finish()
    }

    override fun onForceUpgradeResult(response: UpGradeResponse) {
        // A reply without an android section or version counts as a non-forced result.
        val version = response.android?.version ?: return toMainWhenReady()
        // Forced only when flagged and newer than the installed code. With installed 10, a forced
        // server 12 shows the dialog, while a forced server 10 just counts down.
        if (version.force && version.versionCode > AppUtils.getVersionCode(this)) {
            // 强制升级的新版本先在启动页提示，“以后再说”后进入首页；非强制的由首页提示
            mHandler.removeCallbacks(mToMainRunnable)
            UpGradeDialogs.getInstance(this).showUpGradeDialog(version.versionName, version.versionCode, version.downloadUrl, version.updateLog)
                    .setCancelListener { toMain() }
        } else toMainWhenReady()
    }

    override fun onUpGradeResult(response: UpGradeResponse) {
    }

    /**
     * A failed check still counts down, so the timer alone can then open MainActivity.
     */
    override fun onUpGradeError(message: String?) {
        toMainWhenReady()
    }

    override fun onUserInfoResult(response: UserInfoResponse) {
        UserSession.setUserInfo(response.nickname, response.enterpriseName, response.entWalletId, response.perWalletId, response.avatar, response.enterpriseType, response.payment)
    }

    override fun onUserInfoError(message: String?) {
    }

    override fun onLoadingImgResult(list: List<DynamicUIResponse>) {
        // Only the first entry is used, and an empty list leaves iv_splash as laid out.
        if (list.isNotEmpty()) {
            ImageLoader.load(iv_splash, list[0].imgPath)
        }
    }

    override fun onLoadingImgError(message: String?) {
    }

    override fun complete() {
    }

    override fun showError(throwable: Throwable?) {
    }

    override fun onDestroy() {
        // Removing the pending runnable keeps a destroyed splash from starting MainActivity.
        mHandler.removeCallbacks(mToMainRunnable)
        mPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        private const val SPLASH_MILLIS = 2000L
    }
}

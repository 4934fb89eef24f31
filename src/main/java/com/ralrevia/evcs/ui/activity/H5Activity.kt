/*
 * Hosts a WebView that loads the url extra and exposes ActWebViewJavascriptInterface to page
 * scripts under the name android. Each JS-callable method wraps its work in an action object and
 * posts it to the UI thread through post. Page calls arrive on the WebView's bridge thread, so
 * views are touched only on the main thread. Companion helpers give those actions the presenter,
 * user id and share status. handleJsCallInfo routes title-bar button taps either back into page
 * JavaScript via callJs or to a native page. The interface is registered in initViews and removed
 * in onDestroy.
 */
package com.ralrevia.evcs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.presenter.H5Presenter
import kotlinx.android.synthetic.main.activity_h5.*
import unnamed.H5Contract
import unnamed.UserSession

/**
 * H5 页面：加载网页，并通过 ActWebViewJavascriptInterface 供网页调用原生功能
 */
class H5Activity : EvcsBaseActivity(), H5Contract.View {

    companion object {
        private const val TAG = "H5Activity"
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_REF_ID = "ref_id"
        private const val EXTRA_REF_TYPE = "ref_type"
        private const val JS_INTERFACE_NAME = "android"

        @JvmStatic
        fun start(context: Context, url: String, title: String?) {
            start(context, url, title, null, null)
        }

        @JvmStatic
        fun start(context: Context, url: String, title: String?, refId: Long?, refType: String?) {
            val intent = Intent(context, H5Activity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            // A null refId is stored as 0L, so the extra is always a long.
            intent.putExtra(EXTRA_REF_ID, refId ?: 0L)
            intent.putExtra(EXTRA_REF_TYPE, refType)
            // Starting an activity from a non-Activity context, such as the application context,
            // needs NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * 标题栏按钮的回调：JS 回调网页里的函数，NATIVE 打开 callbackData[0] 指定的原生页面
         */
        @JvmStatic
        fun handleJsCallInfo(activity: Activity, info: JsCallInfoCommon<*>, data: Any?) {
            // The cast throws for any other activity type. callbackData[0] is read as the JS
            // function name or the native page key, and name is null when the array is absent or
            // empty.
            val h5Activity = activity as H5Activity
            // For JS with a null name nothing is called. For NATIVE, a null name still builds
            // JsJumpToNativeConfigInfo(null) and invokes the jump.
            val name = info.callbackData?.getOrNull(0) as String?
            when (info.callbackType) {
                "JS" -> if (name != null) h5Activity.callJs(name, data)
                "NATIVE" -> JumpToNativePageAction(h5Activity.mJsInterface, JsJumpToNativeConfigInfo(name)).invoke()
                else -> Log.w(TAG, "unknown callbackType -> ${info.callbackType} ")
            }
        }

        /**
         * 分享后是否记录活动：登录用户为 1，未登录为 0
         */
        @JvmStatic
        fun getShareStatus(activity: Activity): Int = if (UserSession.isLogin()) 1 else 0

        @JvmStatic
        fun getPresenter(activity: Activity): H5Contract.Presenter = (activity as H5Activity).mPresenter

        @JvmStatic
        fun getUserId(activity: Activity): Long = UserSession.getUid()

        @JvmStatic
        fun getLogTag(): String = TAG
    }

    /**
     * Created on first use, which is attachView in initViews.
     */
    private val mPresenter by lazy { H5Presenter() }

    /**
     * A single instance shared by the WebView binding and by the native jumps in handleJsCallInfo.
     */
    private val mJsInterface by lazy { ActWebViewJavascriptInterface(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        initViews()
    }

    override fun initViews() {
        mPresenter.attachView(this)
        cv_titleBarView.setTextTitle(intent.getStringExtra(EXTRA_TITLE))
        cv_titleBarView.setLeftButtonClickListener { onBackPressed() }
        // Registered before loadUrl so the first loaded page can already see window.android.
        cv_webView.addJavascriptInterface(mJsInterface, JS_INTERFACE_NAME)
        // The !! throws if the url extra is absent; start always sets it.
        cv_webView.loadUrl(intent.getStringExtra(EXTRA_URL)!!)
    }

    private fun callJs(function: String, data: Any?) {
        // data is serialized to JSON and spliced in as the call's argument. For example, function
        // onShare with data mapOf("ok" to 1) evaluates onShare({"ok":1}), and null data gives
        // onShare().
        val args = if (data == null) "" else Gson().toJson(data)
        cv_webView.evaluateJavascript("$function($args)", null)
    }

    override fun onBackPressed() {
        // Back first walks the WebView history and closes the activity only when no earlier page
        // remains.
        if (cv_webView.canGoBack()) {
            cv_webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun complete() {
    }

    override fun showError(throwable: Throwable?) {
    }

    override fun onDestroy() {
        mPresenter.detachView()
        cv_webView.removeJavascriptInterface(JS_INTERFACE_NAME)
        super.onDestroy()
    }

    /**
     * 网页调用的原生方法，都切到主线程执行
     */
    class ActWebViewJavascriptInterface(val activity: Activity) {

        /**
         * Every JS entry below goes through here. The action runs later on the main thread, not
         * during the JS call, so the page gets no result back.
         */
        private fun post(action: () -> Unit) {
            activity.runOnUiThread { action() }
        }

        @JavascriptInterface
        fun setTitle(title: String) = post(SetTitleAction(this, title))

        @JavascriptInterface
        fun hideTitleBar() = post(HideTitleBarAction(this))

        @JavascriptInterface
        fun screenOrientation(orientation: Int) = post(ScreenOrientationAction(this, orientation))

        @JavascriptInterface
        fun closeInputMethod() = post(CloseInputMethodAction(this))

        @JavascriptInterface
        fun closeCurrentPage() = post(CloseCurrentPageAction(this))

        @JavascriptInterface
        fun showMessage(message: String) = post(ShowMessageAction(this, message))

        @JavascriptInterface
        fun callPhone(phone: String) = post(CallPhoneAction(this, phone))

        @JavascriptInterface
        fun pushNewWebView(url: String, title: String) = post(PushNewWebViewAction(this, url, title))

        @JavascriptInterface
        fun pushChargingDetail(billingId: Long) = post(PushChargingDetailAction(this, billingId))

        /**
         * config must be a JSON object matching JsJumpToNativeConfigInfo, e.g. {"pageKey":"x"}. It
         * is parsed on the bridge thread before posting.
         */
        @JavascriptInterface
        fun jumpToNativePage(config: String) =
            post(JumpToNativePageAction(this, Gson().fromJson(config, JsJumpToNativeConfigInfo::class.java)))

        @JavascriptInterface
        fun logout() = post(LogoutAction(this))

        @JavascriptInterface
        fun setTitleBarRightBtn(infos: String) {
            // infos must be a JSON array of JsCallInfoCommon objects. Gson parses it on the bridge
            // thread, and only the parsed array is posted.
            val array: Array<JsCallInfoCommon<*>> = Gson().fromJson(infos, TitleBarBtnTypeToken().type)
            post(TitleBarRightBtnAction(this, array))
        }
    }

    /**
     * Describes a callback sent by the page. callbackType selects JS or NATIVE in
     * handleJsCallInfo, and callbackData[0] names the target function or page.
     */
    class JsCallInfoCommon<T>(
        val params: T? = null,
        val callbackType: String? = null,
        val callbackData: Array<Any?>? = null
    )

    class JsCallTitleBarBtnConfigInfo(val type: String? = null, val content: String = "")

    class JsJumpToNativeConfigInfo(val pageKey: String? = null)
}

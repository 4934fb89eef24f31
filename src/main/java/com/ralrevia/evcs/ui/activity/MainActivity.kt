/*
 * Hosts the home tabs in one container; a radio group drives showTab, which creates each tab
 * fragment on first display and hides the others. Launch intents reuse one instance through
 * CLEAR_TOP and SINGLE_TOP, so onCreate and onNewIntent both go through handleIntent. handleIntent
 * selects a requested tab and forwards an optional uri to an in-app activity. On create the
 * activity attaches HomePresenter, registers with EventBus, requests upgrade info and, when logged
 * in, user info. User info is saved to UserSession and posted as UpdateMyPageInfoEvent, which this
 * activity receives to republish launcher shortcuts. The product tab can be selected only after
 * showProductTab makes it visible.
 */
package com.ralrevia.evcs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.http.response.UpGradeResponse
import com.ralrevia.evcs.http.response.UserInfoResponse
import com.ralrevia.evcs.presenter.HomePresenter
import com.ralrevia.evcs.ui.fragment.MainFragment
import com.ralrevia.evcs.ui.fragment.MyFragment
import com.ralrevia.evcs.ui.fragment.ProductListFragment
import com.ralrevia.evcs.ui.fragment.SiteListFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppUtils
import unnamed.ChargeNotificationHelper
import unnamed.ChargingStartedEvent
import unnamed.HeadIdEvent
import unnamed.HomeContract
import unnamed.LoginEvent
import unnamed.ShortcutsHelper
import unnamed.StopChargeEvent
import unnamed.UpGradeDialogs
import unnamed.UpdateMyPageInfoEvent
import unnamed.UserSession

/**
 * 首页：地图、电站、套餐（有上架产品时显示）、我的四个页签
 */
class MainActivity : EvcsBaseActivity(), HomeContract.View {

    companion object Launcher {
        const val TAB_MAP = 0
        const val TAB_SITE = 1
        const val TAB_PRODUCT = 2
        const val TAB_MY = 3
        private const val EXTRA_TAB = "main_tab"
        private const val EXTRA_URI = "main_uri"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        @JvmStatic
        fun start(context: Context, tab: Int) {
            context.startActivity(createIntent(context).putExtra(EXTRA_TAB, tab))
        }

        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(createIntent(activity), requestCode)
        }

        /**
         * 回到首页后再打开链接对应的页面
         */
        @JvmStatic
        fun startWithUri(context: Context, uri: Uri) {
            context.startActivity(createIntent(context).putExtra(EXTRA_URI, uri))
        }

        @JvmStatic
        fun openUri(context: Context, uri: Uri) {
            startWithUri(context, uri)
        }

        /**
         * 只有应用内有页面能打开该链接时才带上它
         */
        @JvmStatic
        fun openIfExists(context: Context, uri: Uri) {
            // Resolves an ACTION_VIEW intent limited to this package. If no in-app activity
            // handles the uri, only the home screen opens, without the uri.
            if (createUriIntent(context, uri).resolveActivity(context.packageManager) != null) {
                startWithUri(context, uri)
            } else {
                start(context)
            }
        }

        private fun createIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            // CLEAR_TOP together with SINGLE_TOP brings an existing instance to the front and
            // delivers the intent to onNewIntent instead of creating a second instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }

        /**
         * setPackage restricts resolution to this app's own activities.
         */
        private fun createUriIntent(context: Context, uri: Uri): Intent =
                Intent(Intent.ACTION_VIEW, uri)
                        .setPackage(context.packageName)
                        .putExtra("uri_jump_from_native ", true)
    }

    private val mPresenter = HomePresenter()
    /**
     * Indexed by the TAB_* constants. Entries stay null until showTab or showProductTab creates
     * them.
     */
    private val fragments = arrayOfNulls<EvcsBaseFragment>(4)
    private var currentTab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mPresenter.attachView(this)
        // Registered before the requests below, so the UpdateMyPageInfoEvent this activity posts
        // after getUserInfoSuccess is also delivered to itself.
        EventBus.getDefault().register(this)
        initViews()
        // Must run after initViews, because selectTab checks radio buttons whose listener was set
        // up there.
        handleIntent(intent)
        mPresenter.getUpGrade()
        if (UserSession.isLogin()) {
            mPresenter.getUserInfo()
        }
    }

    override fun initViews() {
        // Checking a radio button, whether by the user or by selectTab, leads to showTab for the
        // matching tab.
        rg_main_tab.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_main_map -> showTab(TAB_MAP)
                R.id.rb_main_site -> showTab(TAB_SITE)
                R.id.rb_main_product -> showTab(TAB_PRODUCT)
                R.id.rb_main_my -> showTab(TAB_MY)
            }
        }
        showTab(TAB_MAP)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() pointing at the newest intent, so the removeExtra in
        // handleIntent applies to the stored one.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        if (intent.hasExtra(EXTRA_TAB)) {
            selectTab(intent.getIntExtra(EXTRA_TAB, TAB_MAP))
        }
        // The uri extra is removed after it is read, so a later handling of the same stored intent
        // does not open it again.
        val uri = intent.getParcelableExtra<Uri>(EXTRA_URI)
        if (uri != null) {
            intent.removeExtra(EXTRA_URI)
            val uriIntent = createUriIntent(this, uri)
            // Nothing happens when no in-app activity handles the uri.
            if (uriIntent.resolveActivity(packageManager) != null) {
                startActivity(uriIntent)
            }
        }
    }

    private fun selectTab(tab: Int) {
        when (tab) {
            TAB_SITE -> rb_main_site.isChecked = true
            // The product tab can be chosen only while its button is visible; otherwise the
            // request is ignored and the current tab stays.
            TAB_PRODUCT -> if (rb_main_product.visibility == View.VISIBLE) rb_main_product.isChecked = true
            TAB_MY -> rb_main_my.isChecked = true
            else -> rb_main_map.isChecked = true
        }
    }

    private fun showTab(tab: Int) {
        // Reselecting the current tab does nothing, so a layout listener is added only when the
        // tab actually changes.
        if (tab == currentTab) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        var fragment = fragments[tab]
        if (fragment == null) {
            // A fragment is added once. Later visits only show and hide it, so it keeps its state
            // across tab switches.
            fragment = createTab(tab)
            fragments[tab] = fragment
            if (fragment != null) {
                transaction.add(R.id.fl_main_container, fragment, tab.toString())
            }
        }
        for (other in fragments) {
            if (other != null && other !== fragment) {
                transaction.hide(other)
            }
        }
        if (fragment != null) {
            transaction.show(fragment)
        }
        // Committed synchronously so currentTab matches what is shown; allowing state loss avoids
        // an exception after onSaveInstanceState.
        transaction.commitNowAllowingStateLoss()
        currentTab = tab
        // 页签布局完成后才通知可见：电站页的列表页此时才建好
        val shown = fragment ?: return
        // The listener removes itself on the first layout pass and then sets userVisibleHint on
        // the shown fragment, so it fires once per tab change.
        fl_main_container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                fl_main_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                shown.userVisibleHint = true
            }
        })
    }

    private fun createTab(tab: Int): EvcsBaseFragment? = when (tab) {
        TAB_MAP -> MainFragment()
        TAB_SITE -> SiteListFragment()
        TAB_PRODUCT -> ProductListFragment()
        TAB_MY -> MyFragment()
        else -> null
    }

    /** 地图页的搜索框（fragment_main 的 android:onClick） */
    fun clickSearch(view: View) {
        (fragments[TAB_MAP] as MainFragment).clickSearch()
    }

    fun setTabBarVisible(visible: Boolean) {
        rg_main_tab.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The product fragment is created and added hidden only the first time this is called. A later
     * showTab(TAB_PRODUCT) finds it in fragments and just shows it.
     */
    fun showProductTab(name: String) {
        rb_main_product.text = name
        rb_main_product.visibility = View.VISIBLE
        // 套餐页随页签出现就建好（隐藏）并加载自己的第一页，打开时再按当前城市刷新
        if (fragments[TAB_PRODUCT] == null) {
            val fragment = ProductListFragment()
            fragments[TAB_PRODUCT] = fragment
            supportFragmentManager.beginTransaction().add(R.id.fl_main_container, fragment, TAB_PRODUCT.toString())
                    .hide(fragment).commitNowAllowingStateLoss()
        }
    }

    /**
     * Only the button is hidden; an already created product fragment stays in fragments and in the
     * container.
     */
    fun hideProductTab() {
        rb_main_product.visibility = View.GONE
    }

    fun setProductTitle(title: String) {
        rb_main_product.text = title
    }

    override fun onBackPressed() {
        // The fragment's onBackPressed returns true when it handled the press; otherwise the
        // activity handles back.
        val current = if (currentTab >= 0) fragments[currentTab] else null
        if (current == null || !current.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun getForceUpgradeSuccess(response: UpGradeResponse) {
    }

    override fun getUpGradeSuccess(response: UpGradeResponse) {
        // With no Android version info in the response, no dialog is shown.
        val version = response.android?.version ?: return
        // 强制升级已在启动页提示
        if (!version.force && version.versionCode > AppUtils.getVersionCode(this)) {
            UpGradeDialogs.getInstance(this).showUpGradeDialog(version.versionName, version.versionCode, version.downloadUrl, version.updateLog)
        }
    }

    override fun getUpGradeFail(message: String?) {
    }

    override fun getUserInfoSuccess(response: UserInfoResponse) {
        UserSession.setUserInfo(response.nickname, response.enterpriseName, response.entWalletId, response.perWalletId, response.avatar, response.enterpriseType, response.payment)
        EventBus.getDefault().post(UpdateMyPageInfoEvent())
    }

    /** 登录后会话里已有用户信息 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        publishShortcuts()
    }

    /** 会话里的用户信息变了（用户信息返回、离开企业） */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMyPageInfoEvent(event: UpdateMyPageInfoEvent) {
        publishShortcuts()
    }

    /** 充电开始、结束后按服务器的订单刷新充电通知 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChargingStartedEvent(event: ChargingStartedEvent) = ChargeNotificationHelper.refresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHeadIdEvent(event: HeadIdEvent) = ChargeNotificationHelper.refresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopChargeEvent(event: StopChargeEvent) = ChargeNotificationHelper.refresh()

    /** 桌面快捷方式：有企业钱包时加上企业充电 */
    private fun publishShortcuts() {
        // Shortcuts are set up only on API 26 and above; older devices skip both steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutsHelper.setupShortcuts()
            if (UserSession.hasEnterpriseWallet()) ShortcutsHelper.updateWhenHasEnterprise() else ShortcutsHelper.updateWhenDoesNotHasEnterprise()
        }
    }

    override fun getUserInfoFail(message: String?) {
    }

    override fun complete() {
    }

    override fun showError(throwable: Throwable?) {
    }

    override fun onDestroy() {
        // Unregistering here matches the register in onCreate.
        EventBus.getDefault().unregister(this)
        mPresenter.detachView()
        super.onDestroy()
    }
}

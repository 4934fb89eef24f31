/*
 * Robolectric tests of the wallet screen's enterprise account for the seeded user 10002. Each test
 * signs in through Host and opens the main screen's My tab, then reaches MyPowerActivity by
 * tapping the wallet row and building the activity from the intent the main screen started for a
 * result. Tests read the backend state through Host.backend and also change it before signing in,
 * for example by adding an open charging order or emptying the enterprise records. The leave test
 * passes the started intent to LeaveEnterpriseActivity and then returns RESULT_OK to the account
 * screen by hand, so the whole round trip runs inside one test.
 */
package com.ralrevia.evcs.enterprise

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.stub.server.State
import com.ralrevia.evcs.ui.activity.LeaveEnterpriseActivity
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.MyPowerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.ShortcutsHelper

@RunWith(RobolectricTestRunner::class)
class EnterpriseAccountTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    /**
     * Both getters re-read the backend state on every access, so after the user leaves,
     * user.enterprise reflects the backend's change.
     */
    private val state get() = Host.backend.state()
    private val user get() = state.users.first { it.uid == 10002L }
    /**
     * Unlike user, this is read once when the test instance is built. It keeps the enterprise
     * object even after user.enterprise becomes null, and construction throws if the seeded user
     * has no enterprise.
     */
    private val enterprise = user.enterprise!!
    /**
     * Set by signIn. myPower reads the started intent from this activity, so signIn must run
     * before it.
     */
    private lateinit var main: MainActivity

    private fun texts(activity: Activity) = Host.visibleTexts(activity.window.decorView)

    /** Signs [phone] in on the SMS login page, then opens the main screen's My tab with the user info loaded. */
    private fun signIn(phone: String = user.phone) {
        Host.signIn(phone)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the My tab is the step that loads the user info.
        main.findViewById<View>(R.id.rb_main_my)!!.performClick()
        Host.idleUntilQuiet()
    }

    /** Taps 我的钱包 on the My tab and opens the account screen it starts, on the enterprise tab when there is one. */
    private fun myPower(): MyPowerActivity {
        val rows = ArrayList<View>()
        main.window.decorView.findViewsWithText(rows, "我的钱包", View.FIND_VIEWS_WITH_TEXT)
        (rows.single().parent as View).performClick()
        // nextStartedActivityForResult consumes the recorded intent, so each call to myPower needs
        // a fresh tap on the row.
        val activity = Robolectric.buildActivity(MyPowerActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        // Index 1 selects the enterprise tab.
        activity.findViewById<ViewPager>(R.id.vp_content)!!.currentItem = 1
        return activity
    }

    /**
     * Counts the pager's pages. The tests treat 1 as meaning there is no enterprise tab, including
     * after leaving.
     */
    private fun pages(activity: MyPowerActivity) = activity.findViewById<ViewPager>(R.id.vp_content)!!.adapter!!.count

    // EN1
    @Test
    fun myWalletShowsTheEnterpriseTabToAMemberOnly() {
        signIn()
        val both = myPower()
        Host.idleUntil { texts(both).contains("成都绿能出行科技有限公司") }
        assertTrue(texts(both).containsAll(listOf("个人账户", "企业账户", "离开企业")))

        // A second sign-in with another seeded number, one that has no enterprise, replaces main.
        signIn("13800138000")
        val personalOnly = myPower()
        assertEquals(View.GONE, personalOnly.findViewById<View>(R.id.cv_slidingTabLayout)!!.visibility)
        assertEquals(1, pages(personalOnly))
    }

    // EN2
    @Test
    fun leaveChecksTheConditionSendsTheCodeAndOpensTheLeavePage() {
        signIn()
        val activity = myPower()
        Host.idleUntil { texts(activity).contains("成都绿能出行科技有限公司") }
        activity.findViewById<View>(R.id.tv_leave_enterprise)!!.performClick()
        // The code must exist in the backend state first, because it is later read from there and
        // typed into the leave page.
        Host.idleUntil { state.smsCode(user.phone) != null }
        Host.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LeaveEnterpriseActivity::class.java.name, started.intent.component!!.className)

        // EN3 from the tab: leaving closes the account screen
        val leave = Robolectric.buildActivity(LeaveEnterpriseActivity::class.java, started.intent).setup().get()
        leave.findViewById<EditText>(R.id.et_code)!!.setText(state.smsCode(user.phone))
        leave.findViewById<View>(R.id.btn_leave)!!.performClick()
        Host.idleUntil { leave.isFinishing }
        assertNull(user.enterprise)
        assertFalse(texts(main).contains("成都绿能出行科技有限公司")) // the My tab header and the shortcuts follow at once
        assertFalse(ShortcutsHelper.shortcutManager.dynamicShortcuts.any { it.shortLabel.toString() == "企业充电" })
        // The leave activity was built separately, so its result is delivered by hand. RESULT_OK
        // makes the account screen finish.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
        assertEquals(1, pages(myPower())) // back on the My tab, 我的钱包 has no enterprise tab any more
    }

    @Test
    fun anOpenEnterpriseChargeBlocksLeaving() {
        // This is added before sign-in, so the order is already open against the enterprise wallet
        // when the leave check runs.
        state.chargingOrders.add(State.ChargingOrder().apply {
            uid = user.uid; walletId = enterprise.walletId; status = "CHARGING"
        })
        signIn()
        val activity = myPower()
        Host.idleUntil { texts(activity).contains("成都绿能出行科技有限公司") }
        activity.findViewById<View>(R.id.tv_leave_enterprise)!!.performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "您有未完成的企业充电订单，暂不能离开企业" }
        // peek leaves the queue untouched. Null here means the leave page was never started.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
    }

    // EN4
    @Test
    @Config(qualifiers = "h1600dp")
    fun quotaDetailListsTheEnterpriseRecords() {
        signIn()
        val activity = myPower()
        // The +500.00 entry showing up marks that the records have loaded.
        Host.idleUntil { texts(activity).contains("+500.00") }
        assertTrue(texts(activity).containsAll(listOf("扣除额度", "-10.00", "充电", "-38.70", "增加额度",
                "李娜 13600136000", "王经理 13700000001", "企业账户")))
    }

    @Test
    fun quotaDetailWithoutDataIsEmptyAndAFailureShowsTheFallback() {
        // This writes through the field captured at construction, which is the backend user's own
        // enterprise object, so the backend now has no records.
        enterprise.records = ArrayList()
        signIn()
        val empty = myPower()
        Host.idleUntil { texts(empty).contains("成都绿能出行科技有限公司") }
        // Waiting for the request keeps the next assertion from passing before the detail was ever
        // asked for.
        Host.idleUntil { Host.backend.requests().contains("POST v1/user/limit_detail") }
        assertFalse(texts(empty).contains("增加额度"))

        // From here on, requests go to an address that fails. A second account screen opened from
        // the same main screen therefore shows the fallback toast.
        Host.pointAtBackend("http://127.0.0.1:1/")
        myPower()
        Host.idleUntil { ShadowToast.showedToast("获取额度明细失败") }
    }
}

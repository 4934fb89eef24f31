package com.ralrevia.evcs.push

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.AppApplication
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.MessageCenterActivity
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.ralrevia.evcs.ui.activity.H5Activity
import com.ralrevia.evcs.ui.activity.PushMsgNotificationHandlerActivity
import unnamed.PushMessageDBHelper
import unnamed.PushMessagePo
import unnamed.UserSession

/**
 * Push delivery, the tap routing, the local message store and the message centre.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val app = RuntimeEnvironment.getApplication() as AppApplication
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun agreePrivacyPolicy() {
        Hawk.put("has_agree_privacy_policy", true)
        // Consent is stored first, and `onCreate` runs again so that setup which waits for consent
        // actually happens.
        app.onCreate()
    }

    private fun push(custom: String) {
        // A custom message whose payload is the JSON (or non-JSON) string in `body.custom`.
        PushAgent.deliverMessage(UMessage(JSONObject().put("display_type", "custom")
                .put("body", JSONObject().put("custom", custom))))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The handler finishes itself at once. The result is the screen it forwarded to, or null if it
     * started none.
     */
    private fun tapOnlyNotification(): android.content.Intent? {
        val notification = notifications.allNotifications.single()
        val tap = shadowOf(notification.contentIntent).savedIntent
        val activity = Robolectric.buildActivity(PushMsgNotificationHandlerActivity::class.java, tap).setup().get()
        assertEquals(true, activity.isFinishing)
        return shadowOf(app).nextStartedActivity
    }

    // MP1
    @Test
    fun receivePushShowsNotificationAndTapRoutesByType() {
        PushAgent.deliverDeviceToken("device-token-mp1")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("device-token-mp1", UserSession.getUmengToken())

        push("""{"id":7,"title":"充电已结束","body":"本次充电12.5度","type":"NATIVE"}""")

        val notification = notifications.allNotifications.single()
        assertEquals("evcs_push_msg", notification.channelId)
        assertEquals("充电已结束", notification.extras.getString("android.title"))
        assertEquals("本次充电12.5度", notification.extras.getString("android.text"))
        // A `NATIVE` push opens the launcher activity.
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component,
                tapOnlyNotification()!!.component)
    }

    @Test
    fun h5PushOpensItsPage() {
        push("""{"id":9,"title":"充值有礼","body":"充200送20","type":"H5","url":"http://127.0.0.1/recharge.html"}""")
        val page = tapOnlyNotification()!!
        assertEquals(H5Activity::class.java.name, page.component!!.className)
        assertEquals("http://127.0.0.1/recharge.html", page.getStringExtra("url"))
        assertEquals("充值有礼", page.getStringExtra("title"))
    }

    @Test
    fun malformedPushIsDroppedAndNothingTypeOpensNoScreen() {
        push("not json")
        // An unparseable payload posts no notification.
        assertEquals(0, notifications.size())

        push("""{"id":8,"title":"系统维护","body":"今晚维护","type":"NOTHING"}""")
        // A `NOTHING` push still shows a notification, but tapping it starts no screen.
        assertNull(tapOnlyNotification())
    }

    // MP2
    @Test
    fun pushStoreKeepsMessagesPerUserAndMarksThemRead() {
        PushMessageDBHelper.add(PushMessagePo("m1", 10001L, 100L))
        // A uid of 0 belongs to no single user, yet it is listed for user 10001 too. Message m3
        // belongs to another user and must not be listed.
        PushMessageDBHelper.add(PushMessagePo("m2", 0L, 200L))
        PushMessageDBHelper.add(PushMessagePo("m3", 10002L, 300L))

        // `read` returns whether the id was found.
        assertEquals(true, PushMessageDBHelper.read("m1"))
        assertEquals(false, PushMessageDBHelper.read("missing"))

        // Newest first by the third value, so m2 (200) precedes m1 (100). After the read above,
        // only m2 is unread.
        assertEquals(listOf("m2", "m1"), PushMessageDBHelper.list(10001L).map { it.id })
        assertEquals(listOf("m2"), PushMessageDBHelper.unReadList(10001L).map { it.id })
    }

    private fun texts(activity: Activity) = Host.visibleTexts(activity.window.decorView)

    /** The seed user signed in, on the My tab of the launcher's main screen. */
    private fun myTab(): Activity {
        Host.logIn(Host.backend.state().user("13800138000"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rb_main_my)!!.performClick()
        return main
    }

    /** Taps the 消息中心 row and opens the screen it starts. */
    private fun openMessages(main: Activity): Activity {
        (main.findViewById<View>(R.id.iv_myMessageBtn)!!.parent as View).performClick()
        return Robolectric.buildActivity(MessageCenterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Taps the list row that shows [title]. */
    private fun tapRow(activity: Activity, title: String) {
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT)
        // Climbs from the title's text view to the row, the ancestor whose parent is the
        // RecyclerView.
        generateSequence(views.first { (it as android.widget.TextView).text == title }) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
    }

    private fun readStates(activity: Activity) = texts(activity).filter { it == "未读" || it == "已读" }

    // MP3
    @Test
    fun messageCentreListsMessagesAndATapMarksOneRead() {
        val main = myTab()
        // The seed user starts with two unread messages.
        Host.idleUntil { texts(main).contains("2条未读") }
        val messages = openMessages(main)
        Host.idleUntil { texts(messages).containsAll(listOf("消息中心", "充电已结束", "全场9折券已放入您的账户", "2025-03-02 09:15:30")) }
        assertEquals(listOf("未读", "未读", "已读"), readStates(messages))

        tapRow(messages, "充电已结束")
        Host.idleUntil { texts(main).contains("1条未读") }
        // The row order stays the same, and only the tapped row turns read, locally and on the
        // server.
        assertEquals(listOf("已读", "未读", "已读"), readStates(messages))
        assertEquals(true, Host.backend.state().user("13800138000").messages.first { it.id == 601L }.read)
    }

    /** A pull up that fails (no server) loads the same page at the next pull up. */
    @Test
    fun aFailedPullUpIsLoadedAgainByTheNext() {
        val main = myTab()
        val all = Host.backend.state().user("13800138000").messages
        // Nine more messages, so the list needs a second page.
        repeat(9) { i -> all.add(com.ralrevia.evcs.stub.server.State.Message().apply { id = 700L + i; title = "通知$i"; createTime = "2025-01-0${i + 1} 10:00:00" }) }
        val messages = openMessages(main)
        Host.idleUntil { texts(messages).contains("充电已结束") }
        val list = Host.recycler(messages.findViewById(R.id.cv_message_list)!!)!!
        // Port 1 on the loopback address accepts no connection, so the pull up fails.
        Host.pointAtBackend("http://127.0.0.1:1/")
        val toasts = ShadowToast.shownToastCount()
        // Drags only until a new toast appears, so exactly one failed request is made before the
        // server comes back.
        Host.idleUntil { if (ShadowToast.shownToastCount() == toasts) Host.drag(list); ShadowToast.shownToastCount() > toasts }
        Host.pointAtBackend()
        Host.idleUntil { Host.drag(list); texts(messages).contains("通知8") }
    }

    @Test
    fun unknownMessageShowsTheServersMessageAndAnEmptyListTheEmptyView() {
        val main = myTab()
        val messages = openMessages(main)
        Host.idleUntil { texts(messages).contains("充电已结束") }
        // Cleared on the server after the list has loaded. The tap then gets the server's
        // not-found message, and a fresh list shows the empty view.
        Host.backend.state().user("13800138000").messages.clear()

        tapRow(messages, "充电已结束")
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "消息不存在" }
        val empty = openMessages(main)
        Host.idleUntil { texts(empty).contains("暂无数据") }
    }
}

package com.ralrevia.evcs.push

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.widget.FrameLayout
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.http.response.ChargeListDataResponse
import com.ralrevia.evcs.ui.view.ChargeState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ChargeNotificationHelper

@RunWith(RobolectricTestRunner::class)
class ChargeNotificationTest {

    private val app = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun expandedTexts(): List<String> {
        val notification = notifications.getNotification(ChargeNotificationHelper.CHARGE_NOTIFY_ID)
        assertEquals("evcs_charge_state", notification.channelId)
        val screen = FrameLayout(app)
        activity.setContentView(screen)
        screen.addView(notification.bigContentView.apply(app, screen))
        return Host.visibleTexts(screen)
    }

    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun update(state: ChargeState, page: ChargeListDataResponse.Page?, expect: String) {
        ChargeNotificationHelper.updateNotification(state, page)
        Host.idleUntil { notifications.size() == 1 && expect in expandedTexts() }
    }

    // CH8
    @Test
    fun chargingFinishedAndIdleStatesShowInOneNotification() {
        update(ChargeState.CHARGING, ChargeListDataResponse.Page(11L, "56", "12.5", "30.00", "20"), "20分钟")

        val texts = expandedTexts()
        assertTrue(texts.toString(), "56%" in texts)
        assertTrue(texts.toString(), texts.any { "12.5" in it } && texts.any { "30.00" in it })
        assertTrue(texts.contains(app.getString(R.string.charge_finish)))

        update(ChargeState.FINISH, ChargeListDataResponse.Page(12L, null, "3.0", "6.00", null), app.getString(R.string.charge_go_pay))
        assertTrue(expandedTexts().contains("0%"))

        update(ChargeState.NONE, null, app.getString(R.string.charge_nearby_site))
        assertEquals(1, notifications.size())
    }
}

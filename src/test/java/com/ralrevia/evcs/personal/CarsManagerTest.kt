/*
 * Checks that the car screen shows the enterprise car in the user's profile. The test fetches the
 * profile through UserRepository, lets CarsManagerActivity.start record its intent on a plain
 * caller activity, then builds the screen from that very intent and reads its visible texts.
 */
package com.ralrevia.evcs.personal

import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.personal.CarsManagerActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.UserRepository

@RunWith(RobolectricTestRunner::class)
class CarsManagerTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    // PI5
    @Test
    fun showsTheLinkedEnterpriseCar() {
        loginSeedUser()
        // blockingFirst waits for the first emission, so the car is in hand before the screen is
        // started.
        val car = UserRepository.getPersonalUserInfo().blockingFirst().enterpriseCar
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // start only records the launch on the caller. Building from the recorded intent keeps the
        // extras exactly as start() put them.
        CarsManagerActivity.start(caller, car)

        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(CarsManagerActivity::class.java, intent).setup().get()

        val texts = Host.visibleTexts(activity.view(android.R.id.content))
        assertTrue(texts.containsAll(listOf("川A·D12345", "比亚迪 秦PLUS EV", "LGXCE4CB8N0012345")))
    }
}

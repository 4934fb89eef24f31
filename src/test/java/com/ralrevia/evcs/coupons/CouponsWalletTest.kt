/*
 * Checks the wallet screen's coupon area. The coupon row must open the coupon list, and the
 * recent-coupon list must show the two unused, unexpired coupons that expire soonest. The
 * presenter is created here and attached to the screen's PersonalAccountFragment, so its result
 * lands in that screen's rv_coupons list. The expected names are computed from the backend state
 * by the same rule.
 */
package com.ralrevia.evcs.coupons

import android.support.v7.widget.RecyclerView
import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.presenter.WalletInfoPresenter
import com.ralrevia.evcs.ui.activity.CouponActivity
import com.ralrevia.evcs.ui.activity.MyPowerActivity
import com.ralrevia.evcs.ui.fragment.PersonalAccountFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Waits for MyPowerActivity and WalletInfoPresenter (wallet area) to join the build. */
@RunWith(RobolectricTestRunner::class)
class CouponsWalletTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val state get() = Host.backend.state()
    private val user get() = state.users.first { it.uid == 10001L }

    @Before
    fun logIn() {
        Host.logIn(user)
    }

    // CP1: the wallet's coupon row opens my coupons
    // CP5: the wallet's recent coupons
    @Test
    fun walletOpensMyCouponsAndShowsRecentCoupons() {
        val wallet = Robolectric.buildActivity(MyPowerActivity::class.java).setup().get()
        val account = wallet.supportFragmentManager.fragments.filterIsInstance<PersonalAccountFragment>().first()
        wallet.findViewById<View>(R.id.rl_coupon)!!.performClick()
        assertEquals(CouponActivity::class.java.name, shadowOf(wallet).nextStartedActivity.component!!.className)

        // Asks for two coupons; the list must end up with exactly two items.
        WalletInfoPresenter().apply { attachView(account) }.getRecentCouponList(2)
        // Sorting the yyyy-MM-dd strings orders them by date, and sortedBy is stable, so equal
        // dates keep state order.
        val recent = user.coupons.filter { it.status == "UNUSED" && !java.time.LocalDate.parse(it.expireDate).isBefore(java.time.LocalDate.now()) }.sortedBy { it.expireDate }.take(2)
        val list = wallet.findViewById<RecyclerView>(R.id.rv_coupons)!!
        Host.idleUntil { Host.visibleTexts(list).containsAll(recent.map { it.name }) }
        assertEquals(2, list.adapter!!.itemCount)
    }
}

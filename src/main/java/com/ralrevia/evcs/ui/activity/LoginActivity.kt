/*
 * Hosts the login fragments in one container and switches between them by index, creating each
 * fragment lazily and showing only the selected one. Index 0 is added on its own, while indexes 1
 * and 2 are always added together. Back presses go to the visible fragment first, and reach the
 * activity only if that fragment does not consume them.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.ui.fragment.EditLoginCodeFragment
import com.ralrevia.evcs.ui.fragment.LoginFragment
import com.ralrevia.evcs.ui.fragment.ShanYanLoginFragment

/**
 * 登录页：0 一键登录，1 手机号登录，2 输入验证码
 */
class LoginActivity : EvcsBaseActivity() {

    companion object {

        @JvmStatic
        fun start(context: Context) {
            start(context, false)
        }

        @JvmStatic
        fun start(context: Context, singlePoint: Boolean) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("single_point ", singlePoint)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * One slot per index, null until that fragment is first needed.
     */
    private val fragments = arrayOfNulls<EvcsBaseFragment>(3)
    /**
     * Starts at -1 so the first switchFragment(0) is not skipped by the same-index check.
     */
    private var currentIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initViews()
    }

    override fun initViews() {
        switchFragment(0)
    }

    fun switchPage(index: Int) {
        switchFragment(index)
    }

    fun switchFragment(index: Int) {
        if (index == currentIndex) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        // 验证码页与手机号页一起加入，以便收到手机号页发出的 UserLoginSwitchEvent
        val needed = if (index == 0) intArrayOf(0) else intArrayOf(1, 2)
        for (i in needed) {
            if (fragments[i] == null) {
                val fragment = when (i) {
                    0 -> ShanYanLoginFragment()
                    1 -> LoginFragment()
                    else -> EditLoginCodeFragment()
                }
                fragments[i] = fragment
                transaction.add(R.id.fl_login_container, fragment, i.toString())
            }
        }
        for (i in fragments.indices) {
            val fragment = fragments[i] ?: continue
            if (i == index) transaction.show(fragment) else transaction.hide(fragment)
        }
        // Committed synchronously, so the fragments and currentIndex agree as soon as this
        // returns. Allowing state loss keeps a switch after onSaveInstanceState from throwing.
        transaction.commitNowAllowingStateLoss()
        currentIndex = index
    }

    override fun onBackPressed() {
        // The fragment's onBackPressed returns true when it handled the press; otherwise the
        // activity handles back.
        val current = if (currentIndex >= 0) fragments[currentIndex] else null
        if (current == null || !current.onBackPressed()) {
            super.onBackPressed()
        }
    }
}

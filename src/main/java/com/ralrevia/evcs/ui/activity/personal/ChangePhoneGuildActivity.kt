/*
 * Shows the phone number stored under the Hawk key phone_num inside a formatted hint, and offers a
 * button that opens ChangePhoneValidateActivity. The title bar's right button closes the page.
 */
package com.ralrevia.evcs.ui.activity.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import kotlinx.android.synthetic.main.activity_change_phone_guild.*

/**
 * file: ChangePhoneGuildActivity
 * description: 更换手机号引导页
 */
class ChangePhoneGuildActivity : EvcsBaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangePhoneGuildActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone_guild)
        initViews()
    }

    override fun initViews() {
        // The right button of the title bar simply finishes this page.
        cv_titleBarView.setRightButtonClickListener { finish() }

        // 当前手机号码
        val currentPhone = Hawk.get<String>("phone_num", "")
        // The stored "phone_num" value must be a String. The format string must
        // hold one placeholder for the number.
        tv_show_tips.text = String.format(getString(R.string.current_phone_number), currentPhone)


        sb_change_phone_now.setOnClickListener {
            // This page is not finished before the validation page opens, so it remains on the
            // back stack beneath it.
            ChangePhoneValidateActivity.start(this)
        }
    }


}

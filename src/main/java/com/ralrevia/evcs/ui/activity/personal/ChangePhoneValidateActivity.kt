/*
 * First step of changing the phone number: a code is sent for the current number, and once the
 * presenter accepts the typed code the flow moves to ChangePhoneActivity. The screen shows the
 * number stored under "phone_num" in Hawk in masked form. The countdown starts when a code request
 * succeeds and resets when it fails. The next button is enabled only while a code is typed.
 */
package com.ralrevia.evcs.ui.activity.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.presenter.ValidatePhonePresenter
import kotlinx.android.synthetic.main.activity_change_phone_validate.*
import unnamed.AppUtils
import unnamed.ChangePhoneNumberContract

/**
 * file: ChangePhoneValidateActivity
 * description: 更换手机号第一步：验证当前手机号
 */
class ChangePhoneValidateActivity : EvcsBaseActivity(), ChangePhoneNumberContract.ValidateView {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangePhoneValidateActivity::class.java))
        }
    }

    private val mPresenter: ValidatePhonePresenter by lazy { ValidatePhonePresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone_validate)
        mPresenter.setView(this)
        initViews()
    }

    override fun initViews() {
        val phoneNum = Hawk.get<String>("phone_num", "")
        // Masking applies only to 11 characters, keeping the first 3 and the last 4: 12345678901
        // shows as 123****8901. Any other length leaves tv_codeTips as laid out.
        if (phoneNum.length == 11) {
            tv_codeTips.text = "验证码将发送至${phoneNum.substring(0, 3)}****${phoneNum.substring(7, phoneNum.length)}"
        }

        cvVcb_code.setOnClickListener {
            // No number is passed from this screen to the presenter.
            mPresenter.getCode()
        }

        btn_next.setOnClickListener {
            mPresenter.validatePhone(et_code.text.toString())
        }

        et_code.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                btn_next.isEnabled = p0!!.isNotEmpty()
            }
        })
    }

    override fun onDestroy() {
        mPresenter.detachView()
        cvVcb_code?.stop()
        super.onDestroy()
    }

    override fun getCodeSuccess() {
        cvVcb_code.start()
    }

    override fun getCodeFail(message: String?) {
        AppUtils.makeLongToast(message)
        cvVcb_code.reset()
    }

    override fun validateOriPhoneSuccess() {
        ChangePhoneActivity.start(this)
        // Finishing removes this step, so back from the new-number screen does not return to it.
        finish()
    }

    override fun validateOriPhoneFail(message: String?) {
        AppUtils.makeLongToast(message)
    }

    override fun complete() {

    }

    override fun showError(throwable: Throwable?) {

    }
}

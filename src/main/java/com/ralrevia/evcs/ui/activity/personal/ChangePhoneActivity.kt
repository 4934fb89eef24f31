/*
 * Second step of changing the phone number: the user enters a new number, requests a code for it,
 * and confirms both through the presenter. The countdown view starts only when a code request
 * succeeds and resets when it fails. On success, the new number replaces "phone_num" in Hawk,
 * which ChangePhoneValidateActivity reads to mask the current number.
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
import com.ralrevia.evcs.presenter.ChangePhonePresenter
import kotlinx.android.synthetic.main.activity_change_phone.*
import unnamed.AppUtils
import unnamed.ChangePhoneNumberContract

/**
 * file: ChangePhoneActivity
 * description: 更换手机号第二步：绑定新手机号
 */
class ChangePhoneActivity : EvcsBaseActivity(), ChangePhoneNumberContract.ChangeView {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangePhoneActivity::class.java))
        }
    }

    private val mPresenter: ChangePhonePresenter by lazy { ChangePhonePresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone)
        mPresenter.setView(this)
        initViews()
    }

    override fun initViews() {
        cvVcb_code.setOnClickListener {
            // The code goes to whatever number is in the field at tap time; this screen makes no
            // format check.
            mPresenter.getCode(et_phoneNum.text.toString())
        }

        btn_confirm.setOnClickListener {
            mPresenter.changePhone(et_phoneNum.text.toString(), et_code.text.toString())
        }

        et_code.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Confirm is enabled only while a code is typed; the number field plays no part.
                btn_confirm.isEnabled = p0!!.isNotEmpty()
            }
        })
    }

    override fun onDestroy() {
        mPresenter.detachView()
        // Stops any running countdown when the screen closes.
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

    override fun changePhoneSuccess() {
        // Stores the number in the field at success time.
        Hawk.put("phone_num", et_phoneNum.text.toString())
        AppUtils.makeShortToast("更换手机号成功")
        finish()
    }

    override fun changePhonePhoneFail(message: String?) {
        AppUtils.makeLongToast(message)
    }

    override fun complete() {

    }

    override fun showError(throwable: Throwable?) {

    }
}

/*
 * Screen where the user leaves their enterprise after confirming an SMS code. Setup binds the
 * presenter to this view, starts the code countdown and enables the leave button only while the
 * code field has text. Tapping the countdown asks the presenter for a new code, and tapping leave
 * sends the entered code. The presenter reports back through the callbacks. Success clears the
 * session's enterprise details, posts an update event and finishes with RESULT_OK, while failures
 * show a long toast.
 */
package com.ralrevia.evcs.ui.activity

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import unnamed.RemoveCompanyContract
import com.ralrevia.evcs.http.request.RemoveCompanyReq
import com.ralrevia.evcs.presenter.RemoveCompanyPresenter
import kotlinx.android.synthetic.main.activity_leave_enterprise.*
import org.greenrobot.eventbus.EventBus
import unnamed.AppUtils
import unnamed.KeyboardUtils
import unnamed.ToastUtils
import unnamed.UpdateMyPageInfoEvent
import unnamed.UserSession

class LeaveEnterpriseActivity : EvcsBaseActivity(),RemoveCompanyContract.View {


    private val mPresenter : RemoveCompanyPresenter by lazy{ RemoveCompanyPresenter() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_enterprise)
        initViews()
    }
    override fun initViews() {
        // Bound before any listener is attached, so every presenter call triggered from this
        // screen has a view to report to.
        mPresenter.setView(this)
        cvVcb_code.start()
        cvVcb_code.setOnClickListener { view ->
            mPresenter.getCode()
        }


        btn_leave.setOnClickListener {
            mPresenter.removeCompany( RemoveCompanyReq(et_code.text.toString()) )
        }

        ll_main.setOnClickListener {
            KeyboardUtils.hideKeyboard(this)
        }


        // Show the masked phone number the code was sent to
        val phoneNum = Hawk.get<String>("phone_num","")
        // Only 11-character numbers are masked, for example "12345678901" becomes "123****8901".
        // Any other length leaves the layout's default tip.
        if (phoneNum.length == 11){
            tv_codeTips.text="验证短信已发送到${phoneNum.substring(0, 3)}****${phoneNum.substring(7, phoneNum.length)}"
        }

        et_code.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // The button turns off again whenever the field is emptied.
                btn_leave.isEnabled = p0!!.isNotEmpty()
            }

        })

    }

    override fun complete() {

    }

    override fun showError(e: Throwable?) {

    }

    override fun onDestroy() {
        mPresenter.detachView()
        cvVcb_code ?.stop()
        super.onDestroy()
    }

    private fun leave()
    {
        // Name, wallet id and avatar are carried over from the current session, and null and -1
        // are written into the other two slots.
        UserSession.setUserInfo(UserSession.getUserName(), null, -1, UserSession.getMyWalletId(), UserSession.getAvatar())
        EventBus.getDefault().post(UpdateMyPageInfoEvent())
        ToastUtils.showToast(this,"已离开企业")
    }


    override fun removeCompanySuccess()
    {
        leave()
        // Lets the launching screen tell a completed leave from a back press.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun removeCompanyFail(message: String?) {
        AppUtils.makeLongToast(message)
    }

    override fun getCodeSuccess() {
        cvVcb_code.start()
    }

    override fun getCodeFail(message: String?) {
        AppUtils.makeLongToast(message)
        // The countdown is reset after the failure message is shown.
        cvVcb_code.reset()
    }

}

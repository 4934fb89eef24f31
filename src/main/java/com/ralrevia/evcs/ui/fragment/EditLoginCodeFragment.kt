/*
 * Second step of the login screen: the user enters the SMS code for a phone number that arrives as
 * a UserLoginSwitchEvent on EventBus. The event sets the phone and whether it needs registering,
 * and starts the countdown. The login button then calls register or login to match. The fragment
 * subscribes in initViews and unsubscribes in onDestroy. After loginSuccess, the number is saved
 * under "phone_num" in Hawk and the host finishes with RESULT_OK.
 */
package com.ralrevia.evcs.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.http.response.LoginCodeResponse
import com.ralrevia.evcs.presenter.EditLoginCodePresenter
import com.ralrevia.evcs.ui.activity.LoginActivity
import com.ralrevia.evcs.ui.activity.MainActivity
import kotlinx.android.synthetic.main.fragment_edit_login_code.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppUtils
import unnamed.EditLoginCodeContract
import unnamed.LoadingDialog
import unnamed.UserLoginSwitchEvent

/**
 * 输入短信验证码登录或注册
 */
class EditLoginCodeFragment : EvcsBaseFragment(), EditLoginCodeContract.View {
    private val presenter by lazy { EditLoginCodePresenter() }
    private var loadingDialog: LoadingDialog? = null
    private var phone: String = ""
    /**
     * Set by the event and updated by each resent code's response, this decides between register
     * and login.
     */
    private var needRegister = false

    override fun getFragmentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View = layoutInflater.inflate(
            R.layout.fragment_edit_login_code, container, false)

    override fun initViews() {
        presenter.attachView(this)
        EventBus.getDefault().register(this)
        loadingDialog = LoadingDialog(requireContext(), false)
        cv_codeTitleBarView.setLeftButtonClickListener(View.OnClickListener { onBackPressed() })
        cv_verifyCode.setOnClickListener {
            loadingDialog?.showLoading("加载中，请稍等...")
            // Resends to the number from the last event; before any event, phone is still its
            // initial value.
            presenter.getCode(phone)
        }
        et_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Enabled only at exactly 6 characters, so 5 or 7 keep it disabled.
                tv_login.isEnabled = s != null && s.length == 6
            }
        })
        tv_login.setOnClickListener {
            loadingDialog?.showLoading("登录中，请稍等...")
            if (needRegister) {
                presenter.register(phone, et_code.text.toString())
            } else {
                presenter.login(phone, et_code.text.toString())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginSwitchEvent(event: UserLoginSwitchEvent) {
        phone = event.phone
        needRegister = event.needRegister
        // Groups the number as 3, 4 and the rest, which needs at least 7 characters; an 11-digit
        // number shows as groups of 3, 4 and 4.
        tv_code_phone.text = "验证码已发送至 ${phone.substring(0, 3)} ${phone.substring(3, 7)} ${phone.substring(7)}"
        et_code.setText("")
        // Reset comes before start, so a countdown still running for an earlier number starts
        // over.
        cv_verifyCode.reset()
        cv_verifyCode.start()
    }

    override fun getCodeSuccess(response: LoginCodeResponse) {
        loadingDialog?.dismiss()
        // A resend can change the register-or-login choice the event made.
        needRegister = response.needRegister
        cv_verifyCode.start()
    }

    override fun getCodeFail(message: String?) {
        loadingDialog?.dismiss()
        AppUtils.showToast(message)
    }

    override fun loginSuccess() {
        loadingDialog?.dismiss()
        AppUtils.makeLongToast("登录成功")
        Hawk.put("phone_num", phone)
        val intent = requireActivity().intent
        // Either boolean extra on the host's intent makes login also open MainActivity before the
        // host closes.
        if (intent.getBooleanExtra("is_back_to_home", false) || intent.getBooleanExtra("single_point ", false)) {
            MainActivity.start(requireActivity())
        }
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    override fun loginFail(message: String?) {
        loadingDialog?.dismiss()
        AppUtils.makeLongToast(message)
    }

    override fun onBackPressed(): Boolean {
        (requireActivity() as LoginActivity).switchFragment(1)
        // Returning true marks back as handled, so the host stays open and switches to its
        // fragment at index 1.
        return true
    }

    override fun onDestroy() {
        presenter.detachView()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun isPrimaryFragment(): Boolean = false

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }
}

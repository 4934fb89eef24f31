/*
 * Collects a phone number for login, spaces it as the user types, and asks LoginPresenter for a
 * verification code before switching the hosting LoginActivity to fragment 2. initViews attaches
 * the presenter and wires the title button, the next button and a TextWatcher. The presenter
 * answers through getCodeSuccess or getCodeFail, and both dismiss the loading dialog shown before
 * the request. lastPhone holds the field's previous text so the watcher can tell typing from
 * deleting, and curPhoneNum holds the last number a code was sent for. The presenter is detached
 * in onDestroy.
 */
package com.ralrevia.evcs.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import unnamed.LoadingDialog
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import unnamed.LoginContract
import com.ralrevia.evcs.http.response.LoginCodeResponse
import com.ralrevia.evcs.presenter.LoginPresenter
import com.ralrevia.evcs.ui.activity.LoginActivity
import com.ralrevia.evcs.ui.activity.MainActivity
import kotlinx.android.synthetic.main.fragment_login.*
import unnamed.AppUtils
import org.greenrobot.eventbus.EventBus
import unnamed.KeyboardUtils
import unnamed.UserLoginSwitchEvent

class LoginFragment : EvcsBaseFragment(), LoginContract.View {
    private val presenter by lazy { LoginPresenter() }
    private var loadingDialog: LoadingDialog? = null
    /**
     * When true, leaving this screen opens MainActivity instead of finishing the activity with
     * RESULT_CANCELED.
     */
    private var singlePoint: Boolean = false
    private var lastPhone: String? = ""
    /**
     * Digits-only number from the last successful code request; empty until getCodeSuccess runs.
     */
    private var curPhoneNum: String = ""

    override fun getFragmentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View = layoutInflater.inflate(
                    R.layout.fragment_login, container, false)


    override fun initViews() {
        presenter.attachView(this)
        loadingDialog = LoadingDialog(requireContext(), false)
       singlePoint = requireActivity().intent.getBooleanExtra("single_point ",false)
        cv_titleBarView.setLeftButtonClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (singlePoint){
                    MainActivity.start(requireContext())
                }else{
                    KeyboardUtils.hideSoftInput(requireActivity())
                    requireActivity().setResult(Activity.RESULT_CANCELED)
                    requireActivity().finish()
                }
            }

        })
        tv_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 13 is 11 digits plus the two spaces the watcher inserts, e.g. "123 4567 8901".
                if (et_phoneNum.text.length != 13) {
                    AppUtils.showToast("请输入正确的电话号码")
                    return
                }
                val curPhone = et_phoneNum.text.toString().replace(" ", "")
                // For the number a code was already sent for, a new code is requested only while
                // the stored count_down_status is true, which is also the default when nothing is
                // stored; otherwise it goes straight to fragment 2.
                if (curPhone == curPhoneNum){
                    if (Hawk.get("count_down_status",true)){
                        loadingDialog?.showLoading("加载中，请稍等...")
                        presenter.getCode(curPhone)
                    }else{
                        (requireActivity() as LoginActivity).switchFragment(2)
                    }
                }else{
                    loadingDialog?.showLoading("加载中，请稍等...")
                    presenter.getCode(curPhone)
                }
            }

        })
        ll_main.setOnClickListener{
            KeyboardUtils.hideSoftInput(requireActivity())
        }
       et_phoneNum.addTextChangedListener(object :
                TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                tv_next.isEnabled = s != null && s.length == 13
                if (s!=null&&s?.length==13){
                    et_phoneNum.setSelection(13)
                }
                val curPhone = s?.toString()?.replace(" ", "")
                // While digits are added, insert spaces as "xxx xxxx xxxx"
                if (lastPhone!!.replace(" ", "").length < curPhone!!.length) {
                    lastPhone = s!!.toString()
                    // Digits 12345678 become "123 4567 8", and digits 1234 become "123 4"; fewer
                    // than 4 digits stay unspaced.
                    if (curPhone.length in 8..11) {
                        val newPhone = "${curPhone.substring(0, 3)} ${curPhone.substring(3, 7)} ${curPhone.substring(7)}"
                        // lastPhone is set before setText, so the watcher call that setText
                        // triggers sees equal digit counts and takes the else branch instead of
                        // formatting again.
                        lastPhone = newPhone
                       et_phoneNum.setText(newPhone)
                        et_phoneNum.setSelection(et_phoneNum.text.toString().length)
                    } else if (curPhone.length in 4..7) {
                        val newPhone = "${curPhone.substring(0, 3)} ${curPhone.substring(3)}"
                        // setText runs first here, but the nested watcher call still takes the
                        // else branch, because lastPhone already holds the typed text with the
                        // same digit count.
                        et_phoneNum.setText(newPhone)
                        lastPhone = newPhone
                        et_phoneNum.setSelection(et_phoneNum.text.toString().length)
                    }
                } else {
                    // Deletions and same-length edits are left as typed, and only the record of
                    // the previous text is updated.
                    lastPhone = s!!.toString()
                }


            }

        })
        // The stored number also passes through the watcher, and since lastPhone starts empty, it
        // gets re-spaced.
        if (!TextUtils.isEmpty(Hawk.get<String>("phone_num"))){
            et_phoneNum.setText(Hawk.get<String>("phone_num"))
        }
        AppUtils.showKeyboard(requireContext(), et_phoneNum)

    }

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        if (singlePoint){
            MainActivity.start(requireContext())
        }else{
            KeyboardUtils.hideSoftInput(requireActivity())
            requireActivity().setResult(Activity.RESULT_CANCELED)
            requireActivity().finish()
        }
        return super.onBackPressed()
    }

    override fun getCodeSuccess(result: LoginCodeResponse) {
        loadingDialog?.dismiss()
        val activity = requireActivity() as LoginActivity
        // Read from the field with spaces stripped, so a later tap on next can compare against it.
        curPhoneNum = et_phoneNum.text.toString().replace(" ","")
        EventBus.getDefault().post(
                UserLoginSwitchEvent(
                        curPhoneNum,
                        result.needRegister
                )
        )
        activity.switchFragment(2)
    }

    override fun getCodeFail(s: String?) {
        loadingDialog?.dismiss()
        AppUtils.showToast(s)

    }

    override fun isPrimaryFragment(): Boolean = true


}

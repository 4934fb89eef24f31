/*
 * Runs a one-key login through the ShanYan SDK inside LoginActivity. initViews binds the presenter
 * and opens the SDK auth page right away. The token the SDK returns goes to ShanYanLoginPresenter,
 * and the outcome comes back through shanYanLoginSuccess or shanYanLoginFail. If the auth page
 * fails to open, or a click comes through ShanYanCustomInterface, LoginActivity switches to page 1
 * instead.
 */
package com.ralrevia.evcs.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.ralrevia.evcs.AppApplication
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.presenter.ShanYanLoginPresenter
import com.ralrevia.evcs.ui.activity.LoginActivity
import com.ralrevia.evcs.ui.activity.MainActivity

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface
import unnamed.KeyboardUtils
import unnamed.LoginUiConfigs
import unnamed.ShanYanLoginContract
import unnamed.TokenResponse
import unnamed.UserSession
import unnamed.makeLongToast

class ShanYanLoginFragment : EvcsBaseFragment(), ShanYanLoginContract.View {

    /**
     * Created lazily on its first access in initViews; onDestroy detaches the view from this same
     * instance.
     */
    private val mLoginPresenter: ShanYanLoginPresenter by lazy { ShanYanLoginPresenter() }

    override fun getFragmentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_shanyan_login, container, false)
    }

    override fun initViews() {
        // The view must be attached before openLoginActivity, because the login listener can reach
        // the presenter.
        mLoginPresenter.setView(this)
        openLoginActivity()
    }

    override fun onDestroy() {
        mLoginPresenter.detachView()
        super.onDestroy()
    }

    /**
     * Stays false until shanYanLoginSuccess reads it from the intent, so a back press before a
     * successful login always takes the finish branch.
     */
    private var isSinglePoint = false
    /**
     * When isSinglePoint is set, MainActivity starts and this activity stays open; otherwise the
     * activity finishes with RESULT_CANCELED.
     */
    override fun onBackPressed(): Boolean {
        if (isSinglePoint) {
            MainActivity.start(requireContext())
        } else {
            KeyboardUtils.hideKeyboard(requireActivity())
            requireActivity().setResult(Activity.RESULT_CANCELED)
            requireActivity().finish()
        }
        return super.onBackPressed()
    }

    private fun openLoginActivity() {
        // The theme config is set before openLoginAuth so the auth page is built with it; the
        // click handler casts the host to LoginActivity.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(LoginUiConfigs.getLoginUiConfig(AppApplication.getInstance(), object : ShanYanCustomInterface {
            override fun onClick(context: Context?, view: View?) {
                (requireActivity() as LoginActivity).switchPage(1)
            }
        }), null)
        // Any open-result code other than 1000 falls back to LoginActivity page 1; the second
        // listener carries the login result.
        OneKeyLoginManager.getInstance().openLoginAuth(false, OpenLoginAuthListener { _code, _result ->
            if (1000 == _code) {
                Log.e("VVV", "拉起授权页成功： _code==$_code" + "   _result==$_result")
            } else {
                Log.e("VVV", "拉起授权页失败： _code==$_code" + "   _result==$_result")
                (requireActivity() as LoginActivity).switchPage(1)
            }
        }, OneKeyLoginListener { code, result ->
            when (code) {
                1000 -> {
                    // The result string is parsed as JSON into TokenResponse, and only its token
                    // field is passed to the presenter.
                    val token = Gson().fromJson(result, TokenResponse::class.java)
                    mLoginPresenter.shanYanLogin(token.token)
                }
                1011 -> {
                    activity?.finish()
                }
                else -> {
                    // Codes other than 1000 and 1011 show a toast and turn off the SDK loading
                    // indicator.
                    makeLongToast("登录失败")
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                }
            }
        })
    }

    override fun shanYanLoginSuccess() {
        makeLongToast("登录成功")
        isSinglePoint = requireActivity().intent.getBooleanExtra("single_point ", false)
        val loginRecord = UserSession.instance.loginRecord
        if (requireActivity().intent.getBooleanExtra("is_back_to_home", false)) {
            MainActivity.start(requireActivity())
        } else {
            // This returns early only when a login record exists, is not -1, and equals the
            // current uid. For example, record 42 with uid 42 finishes here without starting
            // MainActivity, while record 42 with uid 7, or record -1, continues to the
            // isSinglePoint check.
            if (loginRecord == null || loginRecord != -1L) {
                if (loginRecord != null && loginRecord == UserSession.instance.uid) {
                    requireActivity().setResult(Activity.RESULT_OK)
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                    requireActivity().finish()
                    return
                }
            }
            if (isSinglePoint) {
                MainActivity.start(requireActivity())
            }
        }
        // Every path except the early return ends here, so the auth page and the activity close
        // even after MainActivity was started.
        requireActivity().setResult(Activity.RESULT_OK)
        OneKeyLoginManager.getInstance().finishAuthActivity()
        requireActivity().finish()
    }

    override fun shanYanLoginFail(message: String?) {
        makeLongToast(message)
        OneKeyLoginManager.getInstance().setLoadingVisibility(false)
    }

    override fun isPrimaryFragment(): Boolean {
        return true
    }

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }
}

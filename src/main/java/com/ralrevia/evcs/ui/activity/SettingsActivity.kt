/*
 * Runs the settings screen: it shows the app version, the signed-in phone number and a service
 * contact number, and lets the user check for updates, turn auto-pay on or off, change phone, read
 * the agreements and log out. onCreate binds the layout and then calls initViews, which starts two
 * asynchronous fetches and wires up every click handler. The public-data result fills the contact
 * row, and the upgrade result is kept in mUpGradeResponse until the update row is tapped. The
 * auto-pay toggle listener and autoPay's error path share isProgrammaticChange, so that undoing a
 * failed change does not send a second request.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.view.TitleBarView
import com.ralrevia.evcs.common.widget.SelectorButton
import com.ralrevia.evcs.databinding.ActivitySettingsBinding
import com.ralrevia.evcs.http.response.UpGradeResponse
import com.ralrevia.evcs.ui.activity.personal.ChangePhoneGuildActivity
import io.reactivex.rxkotlin.subscribeBy
import unnamed.ApiException
import unnamed.AppUtils
import unnamed.CommonDialog
import unnamed.PermissionDialogs
import unnamed.PublicDataRepository
import unnamed.RxSchedulers
import unnamed.UpGradeDialogs
import unnamed.UpGradeRepository
import unnamed.UserAgreementHelper
import unnamed.UserRepository
import unnamed.UserSession
import unnamed.WalletRepository

class SettingsActivity : EvcsBaseActivity() {

  private lateinit var mBinding: ActivitySettingsBinding

  /**
   * Uptimes of the last five taps on the title bar's right button, oldest at index 0.
   */
  private var mHits = LongArray(5)

  /**
   * Stays null until getUpGradeInfo delivers a result; until then, tapping the update row does
   * nothing.
   */
  private var mUpGradeResponse: UpGradeResponse? = null

  /**
   * Set to true only in autoPay's error path, just before the toggle is flipped back.
   */
  private var isProgrammaticChange = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The layout must be set before initViews, because every findViewById call there depends on
    // it.
    mBinding = DataBindingUtil.setContentView(this, R.layout.activity_settings)
    initViews()
  }

  override fun initViews() {
    // Both requests are asynchronous, so their views and state are filled in later by their
    // subscribers.
    getPublicData()
    getUpGradeInfo()
    findViewById<TextView>(R.id.tv_version)!!.text = if (!AppUtils.isDebuggable(this)) {
      "检查更新(v${AppUtils.getVersionName(this)})"
    } else {
      "检查更新(v${AppUtils.getVersionName(this)}-3)"
    }
    findViewById<RelativeLayout>(R.id.rl_auto_pay)!!.visibility = if (UserSession.isLogin()) View.VISIBLE else View.GONE
    val phoneNum = Hawk.get<String>("phone_num")
    // Splits the stored number 3-4-rest, so "13812345678" becomes "138 1234 5678".
    findViewById<TextView>(R.id.tv_oro)!!.text = if (UserSession.isLogin()) "${phoneNum?.substring(0, 3)} ${phoneNum?.substring(3, 7)} ${phoneNum?.substring(7, phoneNum.length)}" else ""

    findViewById<TitleBarView>(R.id.cvTbv_title)!!.setRightButtonClickListener({
      // Shifts the timestamps one slot left, dropping the oldest, so the newest can go in the last
      // slot.
      System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
      //实现数组的移位操作，点击一次，左移一位，末尾补上当前开机时间（cpu的时间）
      mHits[mHits.size - 1] = SystemClock.uptimeMillis()
      // True when the oldest of the last five taps falls within the past second. For example, taps
      // at 0, 200, 400, 600 and 800 ms give 0 >= 800 - 1000 at the fifth tap. Clearing the array
      // means another five fresh taps are needed to trigger it again.
      if (mHits[0] >= (SystemClock.uptimeMillis() - 1000)) {
        mHits = LongArray(5)
        QrCodeActivity.start(this, true)
      }
    })

    findViewById<RelativeLayout>(R.id.rl_agreement)!!.setOnClickListener {
      UserAgreementHelper.openAgreement(this)
    }

    findViewById<RelativeLayout>(R.id.rl_privacy_policy)!!.setOnClickListener {
      UserAgreementHelper.openPrivacyPolicy(this)
    }

    if (UserSession.isLogin()) {
      findViewById<RelativeLayout>(R.id.rl_change_phone)!!.visibility = View.VISIBLE
    } else {
      findViewById<RelativeLayout>(R.id.rl_change_phone)!!.visibility = View.GONE
    }

    findViewById<RelativeLayout>(R.id.rl_change_phone)!!.setOnClickListener {
      ChangePhoneGuildActivity.start(this)
    }

    // The initial state comes from start's extra and is set before the listener is attached, so it
    // never calls autoPay.
    findViewById<ToggleButton>(R.id.tb_auto_pay)!!.isChecked = intent.getBooleanExtra("open_auto_pay", false)

    // isProgrammaticChange marks a change made in code, not by the user. The flag is cleared here so the
    // next real tap sends a request again.
    findViewById<ToggleButton>(R.id.tb_auto_pay)!!.setOnCheckedChangeListener { _, isChecked ->
      if (isProgrammaticChange) {
        isProgrammaticChange = false
        return@setOnCheckedChangeListener
      }
      // Checked sends 1 and unchecked sends 0 to the server.
      if (isChecked) {
        autoPay(1)
      } else {
        autoPay(0)
      }
    }

    findViewById<RelativeLayout>(R.id.rl_update)!!.setOnClickListener {
      // Runs only when the response, its android part and its version are all non-null. A remote
      // versionCode of 12 against an installed 11 opens the upgrade dialog; 11 or lower shows the
      // already-latest toast.
      mUpGradeResponse?.android?.apply {
        this.version?.apply {
          if (this.versionCode > AppUtils.getVersionCode(this@SettingsActivity)) {
            UpGradeDialogs.getInstance(this@SettingsActivity).showUpGradeDialog(this.versionName, this.versionCode, this.downloadUrl, this.updateLog)
          } else {
            AppUtils.makeLongToast("当前已是最新版本v${AppUtils.getVersionName(this@SettingsActivity)}")
          }
        }
      }
    }

    findViewById<SelectorButton>(R.id.cvSbtn_login_out)!!.setOnClickListener {
      // The negative button does nothing; the positive button starts the server logout and then
      // dismisses the dialog.
      CommonDialog.Builder(this).setMessage("是否确定退出？").setNegativeButton("取消", { _, _ ->
        //不退出
      }).setPositiveButton("确定", { dialog, _ ->
        serviceLogout()
        dialog?.dismiss()
      }).create().show()
    }
    // The button is only ever made visible here; when signed out, it keeps the layout's own
    // visibility.
    if (UserSession.isLogin()) {
      findViewById<SelectorButton>(R.id.cvSbtn_login_out)!!.visibility = View.VISIBLE
    }

  }

  private fun serviceLogout() {
    // doFinally clears the local session and closes the screen whether the call completes, errors
    // or is disposed. Errors are swallowed by the empty onError.
    UserRepository.logout()
        .compose(RxSchedulers.applySchedulers())
        .compose(bindToLifecycle())
        .doFinally {
          this.logout()
        }
        .subscribeBy(onError = { }, onNext = { })
  }

  companion object {
    /**
     * autoPay is passed as the "open_auto_pay" extra, which initViews reads for the toggle's
     * initial state.
     */
    fun start(context: Context, autoPay: Boolean) {
      context.startActivity(Intent(context, SettingsActivity::class.java).apply {
        this.putExtra("open_auto_pay", autoPay)
      })
    }
  }

  private fun getUpGradeInfo() {
    UpGradeRepository.getUpGradeInfo()
        .compose(RxSchedulers.applySchedulers())
        .compose(bindToLifecycle()).subscribeBy(onError = UpGradeErrorHandler, onNext = { upGradeResponse ->

      mUpGradeResponse = upGradeResponse
    })
  }

  private fun getPublicData() {
    PublicDataRepository.getPublicData()
        .compose(RxSchedulers.applySchedulers())
        .compose(bindToLifecycle())
        .subscribeBy(onError = PublicDataErrorHandler) { response ->
          if (response.servicePhoneNos.isNotEmpty()) {
            val phoneNums = response.servicePhoneNos
            findViewById<TextView>(R.id.tv_phone_num)!!.text = phoneNums[0]
            findViewById<RelativeLayout>(R.id.rl_contact_us)!!.setOnClickListener {
              PermissionDialogs.showPhoneCallDialog(this@SettingsActivity, phoneNums)
            }
          }
        }
  }


  /**
   * auto is 1 to turn auto-pay on and 0 to turn it off.
   */
  private fun autoPay(auto: Int) {
    WalletRepository.autoPay(auto)
        .compose(RxSchedulers.applySchedulers())
        .compose(bindToLifecycle())
        .subscribeBy(onError = { throwable ->
          this.isProgrammaticChange = true;
          findViewById<ToggleButton>(R.id.tb_auto_pay)!!.isChecked = !findViewById<ToggleButton>(R.id.tb_auto_pay)!!.isChecked
          AppUtils.makeShortToast(if (throwable is ApiException) {
            throwable.message
          } else {
            "修改失败"
          })
        }, onNext = {
          if (it) {
            // The session flag is updated only when the server returns true.
            UserSession.setIsOpenAutoPay(auto == 1)
            AppUtils.makeShortToast( if (auto == 0) {
              "关闭成功"
            }else {
              "开启成功"
            } )
          } else {
            AppUtils.makeShortToast("修改失败")
          }
        })
  }

  private fun logout() {
    // Clears the local session before closing the screen.
    UserSession.logout();
    finish()
  }
}

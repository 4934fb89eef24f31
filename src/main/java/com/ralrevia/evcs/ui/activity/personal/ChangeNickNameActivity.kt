/*
 * Edits the nickname passed in by start and hands it back to the caller. Tapping the title bar's
 * right button sends the field's text through the presenter. On success the activity finishes with
 * RESULT_OK and the new name under the NICK_NAME extra; on failure it stays open and shows a
 * toast.
 */
package com.ralrevia.evcs.ui.activity.personal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.http.request.UpdatePersonalInfoRequest
import com.ralrevia.evcs.presenter.ChangeNickNamePresenter
import kotlinx.android.synthetic.main.activity_change_nick_name.*
import unnamed.AppUtils
import unnamed.ChangeNickNameContract

/**
 * file: ChangeNickNameActivity
 * description: 修改昵称，保存成功后把新昵称放在 NICK_NAME 里返回
 */
class ChangeNickNameActivity : EvcsBaseActivity(), ChangeNickNameContract.View {

    companion object {
        private const val NICK_NAME = "NICK_NAME"

        @JvmStatic
        fun start(activity: Activity, nickname: String, requestCode: Int) {
            val intent = Intent(activity, ChangeNickNameActivity::class.java)
            intent.putExtra(NICK_NAME, nickname)
            // Started for a result, so the caller's onActivityResult receives the saved name with
            // this request code.
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private val mPresenter: ChangeNickNamePresenter by lazy { ChangeNickNamePresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_nick_name)
        mPresenter.attachView(this)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun initViews() {
        et_nick_name.setText(intent.getStringExtra(NICK_NAME))
        // Puts the cursor after the existing name.
        et_nick_name.setSelection(et_nick_name.text.length)
        cv_titleBarView.setRightButtonClickListener {
            mPresenter.changeUserNickName(UpdatePersonalInfoRequest(et_nick_name.text.toString()))
        }
    }

    override fun changeNickNameSuccess() {
        // The returned name is read again from the field at success time, not taken from the
        // request.
        setResult(Activity.RESULT_OK, Intent().putExtra(NICK_NAME, et_nick_name.text.toString()))
        finish()
    }

    override fun changeNickNameFail(message: String?) {
        AppUtils.makeShortToast(message)
    }

    override fun complete() {

    }

    override fun showError(throwable: Throwable?) {

    }
}

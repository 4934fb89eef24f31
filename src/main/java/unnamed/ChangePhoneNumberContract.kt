/*
 * Pairs presenter and view interfaces for two steps of a phone-number change: checking a code
 * against the existing number, then requesting a code for a new number and switching to it. Each
 * presenter is typed to its own view through BaseContract.BasePresenter, and every presenter
 * request has a success callback and a failure callback on that view.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract

interface ChangePhoneNumberContract {
  interface ChangePresenter : BaseContract.BasePresenter<ChangeView> {
    /**
     *
     * 获取验证码
     *
     * @param phone
     */
    fun getCode(phone: String)

    /**
     *
     * 修改手机号
     *
     * @param phone
     * @param code
     */
    fun changePhone(phone: String, code: String)
  }

  interface ChangeView : BaseContract.BaseView {
    /**
     *
     * 获取验证码成功
     *
     */
    fun getCodeSuccess()

    /**
     *
     * 获取验证码失败
     *
     */
    fun getCodeFail(message: String?)

    /**
     *
     * 修改手机号码成功
     *
     */
    fun changePhoneSuccess()

    /**
     *
     * 修改手机号码失败
     *
     */
    fun changePhonePhoneFail(message: String?)
  }

  /**
   * Unlike ChangePresenter.getCode, getCode here takes no phone argument.
   */
  interface ValidatePresenter : BaseContract.BasePresenter<ValidateView> {
    /**
     *
     * 获取验证码
     *
     */
    fun getCode()

    /**
     *
     * 老手机号码验证
     *
     * @param code
     */
    fun validatePhone(code: String)
  }

  interface ValidateView : BaseContract.BaseView {
    /**
     *
     * 获取验证码成功
     *
     */
    fun getCodeSuccess()

    /**
     *
     * 获取验证码失败
     *
     */
    fun getCodeFail(message: String?)

    /**
     *
     * 老手机号码验证成功
     *
     */
    fun validateOriPhoneSuccess()

    /**
     *
     * 老手机号码验证失败
     *
     */
    fun validateOriPhoneFail(message: String?)
  }
}

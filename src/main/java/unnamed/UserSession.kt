/*
 * Process-wide holder of the signed-in user's state. Every field except the device id mirrors a
 * Hawk key: init loads them at startup, and most setters write the field and its key together.
 * setLoginInfo stores the id and token, and setUserInfo fills the profile and wallet fields.
 * logout posts a LogoutEvent, remembers the last uid and clears part of the state. The device id
 * lives instead in a file in the public Downloads folder named after the current uid.
 */
package unnamed

import android.os.Environment
import android.text.TextUtils
import com.orhanobut.hawk.Hawk
import org.greenrobot.eventbus.EventBus
import com.ralrevia.evcs.base.menum.PaymentEnum
import java.io.File
import java.io.FileReader
import java.io.FileWriter

object UserSession {
    private var mAppToken: String? = null
    private var mUserName: String? = null
    /**
     * -1 means no user; setLoginInfo treats any id of 0 or below as logged out.
     */
    private var mUid = -1L
    private var mEnterpriseName: String? = null
    private var mEnterpriseWalletId = -1L
    private var mMyWalletId = -1L
    private var mUmengToken = ""
    private var mChooseEnterpriseWallet = false
    private var mHasEnterpriseWallet = false
    private var mIsOpenAutoPay = false
    private var mEnterpriseType = ""
    /**
     * Defaults to ENTERPRISE here and when init finds nothing stored, but setUserInfo called
     * without a payment sets it to null.
     */
    private var mPayment: PaymentEnum?=PaymentEnum.ENTERPRISE
    private var mPaymentTxt: String?=""
    private var mAvatar: String?=""
    /**
     * Kept only in memory and in the Downloads file; init does not restore it.
     */
    private var mDeviceId: String?=""

    private val LS_KEY_APP_TOKEN = "ls_key_app_token"
    private val LS_KEY_USER_NAME = "ls_key_user_name"
    private val LS_KEY_USER_ID = "ls_key_user_id"
    /**
     * Written only by logout, so it survives the clearing and records who was signed in last, or
     * -1 before any logout.
     */
    private val LS_KEY_LAST_USER_ID = "ls_key_last_user_id"
    private val LS_KEY_ENTERPRISE_NAME = "ls_key_enterprise_name"
    private val LS_KEY_ENTERPRISE_WALLET_ID = "ls_key_enterprise_wallet_id"
    private val LS_KEY_UMENG_TOKEN = "ls_key_umeng_token"
    private val LS_KEY_MY_WALLET_ID = "ls_key_my_wallet_id"
    private val LS_KEY_CHOOSE_ENTERPRISE_WALLET = "ls_key_choose_enterprise_wallet"
    private val LS_KEY_HAS_ENTERPRISE_WALLET = "ls_key_has_enterprise_wallet"
    private val LS_KEY_IS_OPEN_AUTO_PAY = "ls_key_is_open_auto_pay"
    private val LS_KEY_ENTERPRISE_TYPE = "ls_key_enterprise_type"
    private val LS_KEY_PAYMENT = "ls_key_payment"
    private val LS_KEY_PAYMENT_TXT = "ls_key_payment_txt"
    private val LS_KEY_AVATAR = "ls_key_avatar"

    val instance get() = this
    val current get() = this
    /**
     * These JvmNames exist because the default getX names are already taken by the explicit getter
     * functions below, which would clash on the JVM.
     */
    val userName @JvmName("userName") get() = mUserName
    val avatar @JvmName("avatar") get() = mAvatar
    val uid @JvmName("uid") get() = mUid
    val loginRecord get() = getLastUid()
    val payment @JvmName("payment") get() = mPayment
    val enterpriseType @JvmName("enterpriseType") get() = mEnterpriseType
    val enterpriseWalletId @JvmName("enterpriseWalletId") get() = mEnterpriseWalletId
    val myWalletId @JvmName("myWalletId") get() = mMyWalletId
    val chooseEnterpriseWallet @JvmName("chooseEnterpriseWallet") get() = mChooseEnterpriseWallet
    /**
     * hasEnterpriseWallet() already exists as a function, so this getter needs yet another JVM
     * name.
     */
    val hasEnterpriseWallet @JvmName("hasEnterpriseWalletValue") get() = mHasEnterpriseWallet
    val isLogin @JvmName("isLoginValue") get() = isLogin()
    var deviceId
        @JvmName("deviceId") get() = getDeviceId()
        @JvmName("deviceId") set(value) = setDeviceId(value)

    fun hasEnterpriseWallet() = mHasEnterpriseWallet

    fun isLoggedIn() = isLogin()

    /**
     * Same as setUserInfo, except that every argument, including enterpriseType and payment, must
     * be passed.
     */
    fun updateUserInfo(userName: String?, enterpriseName: String?, enterpriseWalletId: Long, perWalletId: Long, avatar: String?, enterpriseType: String?, payment: PaymentEnum?) =
        setUserInfo(userName, enterpriseName, enterpriseWalletId, perWalletId, avatar, enterpriseType, payment)

    fun putRegisterId(registerId: String) = setUmengToken(registerId)

    fun setQrCodeType(enterprise: Boolean) = setChooseEnterpriseWallet(enterprise)

    /**
     * Until this runs, getters return the declared defaults, not saved values. A missing
     * enterprise type loads as COMMON here, while setEnterpriseType(null) stores an empty string.
     */
    fun init() {
        mAppToken = Hawk.get(LS_KEY_APP_TOKEN)
        mUserName = Hawk.get(LS_KEY_USER_NAME)
        mUid = Hawk.get(LS_KEY_USER_ID, -1L)
        mEnterpriseName = Hawk.get(LS_KEY_ENTERPRISE_NAME)
        mEnterpriseWalletId = Hawk.get(LS_KEY_ENTERPRISE_WALLET_ID, -1L)
        mMyWalletId = Hawk.get(LS_KEY_MY_WALLET_ID, -1L)
        mUmengToken = Hawk.get(LS_KEY_UMENG_TOKEN, "")
        mChooseEnterpriseWallet = Hawk.get(LS_KEY_CHOOSE_ENTERPRISE_WALLET, false)
        mHasEnterpriseWallet = Hawk.get(LS_KEY_HAS_ENTERPRISE_WALLET, false)
        mIsOpenAutoPay = Hawk.get(LS_KEY_IS_OPEN_AUTO_PAY, false)
        mEnterpriseType = Hawk.get(LS_KEY_ENTERPRISE_TYPE, "COMMON")
        mPayment = Hawk.get(LS_KEY_PAYMENT,PaymentEnum.ENTERPRISE)
        mPaymentTxt = Hawk.get(LS_KEY_PAYMENT_TXT,"")
        mAvatar=Hawk.get(LS_KEY_AVATAR,"")
    }

    /**
     * A wallet id above zero counts as present. For example, enterpriseWalletId 0 sets
     * hasEnterpriseWallet false and also turns off the enterprise-wallet choice, while 12 sets it
     * true and leaves the choice unchanged. Omitted enterpriseType and payment are not skipped:
     * they overwrite the stored values with an empty string and null.
     */
    fun setUserInfo(userName: String?, enterpriseName: String?, enterpriseWalletId: Long, perWalletId: Long,avatar:String?, enterpriseType: String? = null, payment: PaymentEnum? = null) {
        mUserName = userName
        mEnterpriseName = enterpriseName
        mEnterpriseWalletId = enterpriseWalletId
        mMyWalletId = perWalletId
        mAvatar=avatar
        Hawk.put(LS_KEY_USER_NAME, mUserName)
        Hawk.put(LS_KEY_ENTERPRISE_NAME, mEnterpriseName)
        Hawk.put(LS_KEY_ENTERPRISE_WALLET_ID, mEnterpriseWalletId)
        Hawk.put(LS_KEY_MY_WALLET_ID, perWalletId)
        Hawk.put(LS_KEY_AVATAR, avatar)
        setHasEnterpriseWallet(enterpriseWalletId > 0)
        if (enterpriseWalletId <= 0) setChooseEnterpriseWallet(false)
        setEnterpriseType(enterpriseType)
        setPayment(payment)
    }

    fun getPayment(): PaymentEnum? {
        return mPayment
    }

    fun setPayment(payment: PaymentEnum?) {
        mPayment = payment
        Hawk.put(LS_KEY_PAYMENT, mPayment)
    }

    fun getPaymentTxt(): String? {
        return mPaymentTxt
    }

    fun setPaymentTxt(paymentTxt: String?) {
        mPaymentTxt=paymentTxt
        Hawk.put(LS_KEY_PAYMENT_TXT, mPaymentTxt)
    }

    fun getEnterpriseType(): String {
        return mEnterpriseType
    }

    fun setEnterpriseType(type: String?) {
        // Null becomes an empty string, so the getter can return a non-null String.
        mEnterpriseType = type ?: ""
        Hawk.put(LS_KEY_ENTERPRISE_TYPE, mEnterpriseType)
    }

    fun getChooseEnterpriseWallet(): Boolean {
        return mChooseEnterpriseWallet
    }

    fun setChooseEnterpriseWallet(choose: Boolean) {
        mChooseEnterpriseWallet = choose
        Hawk.put(LS_KEY_CHOOSE_ENTERPRISE_WALLET, mChooseEnterpriseWallet)
    }

    fun getHasEnterpriseWallet(): Boolean {
        return mHasEnterpriseWallet
    }

    fun setHasEnterpriseWallet(has: Boolean) {
        mHasEnterpriseWallet = has
        Hawk.put(LS_KEY_HAS_ENTERPRISE_WALLET, mHasEnterpriseWallet)
    }

    fun getUmengToken(): String {
        return mUmengToken
    }

    fun setUmengToken(umengToken: String) {
        mUmengToken = umengToken
        Hawk.put(LS_KEY_UMENG_TOKEN, mUmengToken)
    }

    fun getIsOpenAutoPay(): Boolean {
        return mIsOpenAutoPay
    }

    fun setIsOpenAutoPay(has: Boolean) {
        mIsOpenAutoPay = has
        Hawk.put(LS_KEY_IS_OPEN_AUTO_PAY, mIsOpenAutoPay)
    }

    fun getAppToken(): String? {
        return mAppToken
    }

    fun getAvatar(): String?{
        return mAvatar
    }

    fun getUserName(): String? {
        return mUserName
    }

    //自定义
    fun getDeviceId(): String? {
        return mDeviceId
    }

    fun setDeviceId(deviceId: String?) {
        // A non-empty id is kept and overwrites the file named evcsId plus the current uid, for
        // example evcsId1001 for uid 1001. Call this after setLoginInfo, or the name ends in -1.
        // File errors are not caught here and reach the caller.
        if (!TextUtils.isEmpty(deviceId)){
            mDeviceId=deviceId
            val pathName = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "evcsId$mUid")
            if (!pathName.exists()){
                pathName.createNewFile()
            }
            val fileWriter = FileWriter(pathName, false)
            fileWriter.write(deviceId)
            fileWriter.flush()
            fileWriter.close()
        }else{
            // an empty id restores the one saved in Downloads
            val pathName = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "evcsId$mUid")
            // If no file exists for the current uid, mDeviceId keeps its previous value.
            if (pathName.exists()){
                val input = FileReader(pathName)
                mDeviceId= input.use { it.readText() }
            }

        }
    }



    fun getLastUid(): Long? {
        return Hawk.get(LS_KEY_LAST_USER_ID, -1L)
    }

    fun getUid() = mUid

    fun setLoginInfo(uid: Long, appToken: String?) {
        mUid = uid
        mAppToken = appToken
        // An id of 0 or below deletes both keys, yet the fields still take the given values. A
        // non-empty token therefore counts as logged in until the next init.
        if (mUid <= 0) {
            Hawk.delete(LS_KEY_USER_ID)
            Hawk.delete(LS_KEY_APP_TOKEN)
        } else {
            Hawk.put(LS_KEY_USER_ID, mUid)
            Hawk.put(LS_KEY_APP_TOKEN, mAppToken)
        }
    }

    fun getEnterpriseName(): String? {
        return mEnterpriseName
    }

    fun getEnterpriseWalletId(): Long {
        return mEnterpriseWalletId
    }

    fun getMyWalletId(): Long {
        return mMyWalletId
    }

    fun isLogin(): Boolean {
        // Only the token is checked; the uid and wallet ids play no part.
        return !TextUtils.isEmpty(mAppToken)
    }

    fun logout() {
        //notify current user changed
        EventBus.getDefault().post(LogoutEvent(mUid))
        // Recorded before the uid is reset, so it holds the departing user's id. A second logout
        // in a row stores -1.
        Hawk.put(LS_KEY_LAST_USER_ID, mUid)
        mAppToken = null
        mUserName = null
        mUid = -1L
        mEnterpriseName = null
        mEnterpriseWalletId = -1L
        mMyWalletId = -1L
        mChooseEnterpriseWallet = false

        // The token, name, uid, enterprise name, both wallet ids and the wallet choice are
        // cleared. Payment, payment text, enterprise type, avatar, Umeng token and the
        // has-enterprise-wallet flag are kept, while auto-pay is switched off.
        Hawk.delete(LS_KEY_USER_ID)
        Hawk.delete(LS_KEY_ENTERPRISE_NAME)
        Hawk.delete(LS_KEY_APP_TOKEN)
        Hawk.delete(LS_KEY_USER_NAME)
        Hawk.delete(LS_KEY_ENTERPRISE_WALLET_ID)
        Hawk.delete(LS_KEY_MY_WALLET_ID)
        Hawk.delete(LS_KEY_CHOOSE_ENTERPRISE_WALLET)
        setIsOpenAutoPay(false)
    }
}

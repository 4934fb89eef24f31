/*
 * Two lazily created Retrofit services back the calls: one comes from the login client and one
 * from the general client. Each public method issues one request and passes the reply through one
 * of two private converters. The four login-service calls other than logout pass the LOGIN_SER
 * constant as their first argument. getLimitDetail is the one call that uses the unwrapOrNoData
 * extension on the raw Observable instead of flatMap.
 */
package unnamed

import com.ralrevia.evcs.http.request.LimitDetailRequest
import com.ralrevia.evcs.http.request.RemoveCompanyReq
import com.ralrevia.evcs.http.request.UpdatePersonalInfoRequest
import com.ralrevia.evcs.http.response.LimitDetailResponse
import com.ralrevia.evcs.http.response.LoginCodeResponse
import com.ralrevia.evcs.http.response.PersonalUserInfoResponse
import com.ralrevia.evcs.http.response.UserInfoResponse
import com.ralrevia.evcs.http.response.UserLoginInfoResponse
import com.ralrevia.evcs.http.response.base.BaseResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import okhttp3.MultipartBody

/**
 * ============================================================
 * 职责：用户数据仓库 - 数据访问层，封装登录、用户信息、更换手机号、企业账户等 API 调用并解包统一响应。
 *
 * 响应成功时发出 data（无 data 的接口发出 true），失败时以 ApiException(result, message) 结束。
 * ============================================================
 */
object UserRepository {

    /** LoginApi 实例（登录服务） */
    private val mLoginApi by lazy { ApiClientFactory.getLoginClient().create(LoginApi::class.java) }

    /** UserApi 实例 */
    private val mUserApi by lazy { ApiClientFactory.getClient().create(UserApi::class.java) }

    /**
     * Used inside flatMap, so returning Observable.error ends the outer stream with the
     * ApiException rather than throwing from the lambda.
     */
    private fun <T> unwrap(response: CommonResponse<T>): Observable<T> =
            if (response.isSuccess()) Observable.just(response.data) else Observable.error(ApiException(response.result, response.message))

    /**
     * BaseResponse carries no payload, so a single true is the only value a successful call can
     * emit.
     */
    private fun done(response: BaseResponse): Observable<Boolean> =
            if (response.isSuccess()) Observable.just(true) else Observable.error(ApiException(response.result, response.message))

    fun getCode(phone: String): Observable<LoginCodeResponse> =
            mLoginApi.getCode(ApiUserSpaceConstant.LOGIN_SER, phone).flatMap { unwrap(it) }

    fun login(phone: String, code: String): Observable<UserLoginInfoResponse> =
            mLoginApi.login(ApiUserSpaceConstant.LOGIN_SER, phone, code).flatMap { unwrap(it) }

    fun register(phone: String, code: String): Observable<UserLoginInfoResponse> =
            mLoginApi.register(ApiUserSpaceConstant.LOGIN_SER, phone, code).flatMap { unwrap(it) }

    fun shanYanLogin(syToken: String): Observable<UserLoginInfoResponse> =
            mLoginApi.shanYanLogin(ApiUserSpaceConstant.LOGIN_SER, syToken).flatMap { unwrap(it) }

    fun logout(): Observable<Boolean> = mLoginApi.logout().flatMap { done(it) }

    fun getUserInfo(): Observable<UserInfoResponse> = mUserApi.getUserInfo().flatMap { unwrap(it) }

    fun getPersonalUserInfo(): Observable<PersonalUserInfoResponse> =
            mUserApi.getPersonalUserInfo().flatMap { unwrap(it) }

    /**
     * Goes through unwrap, so the emitted Boolean is the server's own payload and may be false on
     * a successful reply. The done-based Boolean calls here emit only true.
     */
    fun updateHeader(file: MultipartBody.Part): Observable<Boolean> = mUserApi.updateHeader(file).flatMap { unwrap(it) }

    fun updatePersonalInfo(req: UpdatePersonalInfoRequest): Observable<Boolean> =
            mUserApi.updatePersonalInfo(req).flatMap { done(it) }

    /**
     * Despite the name, this emits only true on success and never a phone number; it just triggers
     * the request.
     */
    fun getMyPhoneNumber(): Observable<Boolean> = mUserApi.getMyPhoneNumber().flatMap { done(it) }

    fun validatePhone(code: String): Observable<Boolean> = mUserApi.validatePhone(code).flatMap { done(it) }

    fun getChangePhoneCode(phone: String): Observable<Boolean> = mUserApi.getChangePhoneCode(phone).flatMap { done(it) }

    fun changePhone(phone: String, code: String): Observable<Boolean> =
            mUserApi.changePhone(phone, code).flatMap { done(it) }

    fun getUserCompanyInfo(): Observable<UserInfoResponse> = mUserApi.getUserCompanyInfo().flatMap { unwrap(it) }

    fun checkLeaveCondition(): Observable<Boolean> = mUserApi.checkLeaveCondition().flatMap { done(it) }

    fun getRemoveCode(): Observable<Boolean> = mUserApi.getRemoveCode().flatMap { done(it) }

    fun getRemoveCompanyCode(): Observable<Boolean> = mUserApi.getRemoveCompanyCode().flatMap { done(it) }

    fun removeCompany(req: RemoveCompanyReq): Observable<Boolean> = mUserApi.removeCompany(req).flatMap { done(it) }

    /**
     * Unlike every other method here, it applies the unwrapOrNoData extension directly instead of
     * flatMap with a private converter.
     */
    fun getLimitDetail(req: LimitDetailRequest): Observable<LimitDetailResponse> =
            mUserApi.getLimitDetail(req).unwrapOrNoData()
}

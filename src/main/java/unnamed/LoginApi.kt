/*
 * Declares the Retrofit endpoints for signing in and out, each returning an RxJava Observable of
 * the server's wrapped response. The SMS flow takes two calls: getCode sends the phone number,
 * then login or register sends that same number with the code as path segments. shanYanLogin takes
 * a single token in place of a phone number and code.
 */
package unnamed

import com.ralrevia.evcs.http.response.LoginCodeResponse
import com.ralrevia.evcs.http.response.UserLoginInfoResponse
import com.ralrevia.evcs.http.response.base.BaseResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST

/**
 * Every call except logout puts userSpace first in its path, and login, register and shanYanLogin
 * all yield UserLoginInfoResponse, so callers can handle their results the same way.
 */
interface LoginApi {

    //获取验证码
    @GET("v1/login/{userSpace}/sms/{mobilePhoneNo}")
    fun getCode(@Path("userSpace") userSpace: String,
                @Path("mobilePhoneNo") mobilePhoneNo: String): Observable<CommonResponse<LoginCodeResponse>>

    //手机号登陆
    @POST("v1/login/{userSpace}/sms/endpoint/{mobilePhoneNo}/{code}")
    fun login(@Path("userSpace") userSpace: String,
              @Path("mobilePhoneNo") mobilePhoneNo: String,
              @Path("code") code: String):
            Observable<CommonResponse<UserLoginInfoResponse>>

    //手机号注册
    @POST("v1/login/{userSpace}/sms/register/{mobilePhoneNo}/{code}")
    fun register(@Path("userSpace") userSpace: String,
                 @Path("mobilePhoneNo") mobilePhoneNo: String,
                 @Path("code") code: String):
            Observable<CommonResponse<UserLoginInfoResponse>>

    //闪验一键登录
    @POST("v1/login/{userSpace}/shanyan/endpoint/{syToken}")
    fun shanYanLogin(@Path("userSpace") userSpace: String,
                     @Path("syToken") syToken: String):
            Observable<CommonResponse<UserLoginInfoResponse>>

    //退出登陆
    @GET("v1/logout/self")
    fun logout(): Observable<BaseResponse>
}

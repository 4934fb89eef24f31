package unnamed

import com.ralrevia.evcs.http.request.LimitDetailRequest
import com.ralrevia.evcs.http.request.RemoveCompanyReq
import com.ralrevia.evcs.http.request.UpdatePersonalInfoRequest
import com.ralrevia.evcs.http.response.LimitDetailResponse
import com.ralrevia.evcs.http.response.PersonalUserInfoResponse
import com.ralrevia.evcs.http.response.UserInfoResponse
import com.ralrevia.evcs.http.response.base.BaseResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * 用户相关接口：用户信息、头像昵称、更换手机号、企业账户
 */
interface UserApi {

    //获取用户信息
    @GET("v1/user/info")
    fun getUserInfo(): Observable<CommonResponse<UserInfoResponse>>

    //个人信息
    @GET("v1/user/personal_info")
    fun getPersonalUserInfo(): Observable<CommonResponse<PersonalUserInfoResponse>>

    //修改个人信息
    @POST("v1/user/personal_info")
    fun updatePersonalInfo(@Body req: UpdatePersonalInfoRequest): Observable<BaseResponse>

    //上传头像
    @Multipart
    @POST("v1/user/header")
    fun updateHeader(@Part file: MultipartBody.Part): Observable<CommonResponse<Boolean>>

    //给当前手机号发验证码
    @GET("v1/user/phone/sms")
    fun getMyPhoneNumber(): Observable<BaseResponse>

    //验证当前手机号
    @POST("v1/user/phone/validate/{code}")
    fun validatePhone(@Path("code") code: String): Observable<BaseResponse>

    //给新手机号发验证码
    @GET("v1/user/phone/change/sms/{mobilePhoneNo}")
    fun getChangePhoneCode(@Path("mobilePhoneNo") mobilePhoneNo: String): Observable<BaseResponse>

    //更换手机号
    @POST("v1/user/phone/change/{mobilePhoneNo}/{code}")
    fun changePhone(@Path("mobilePhoneNo") mobilePhoneNo: String,
                    @Path("code") code: String): Observable<BaseResponse>

    //企业信息
    @GET("v1/user/company")
    fun getUserCompanyInfo(): Observable<CommonResponse<UserInfoResponse>>

    //离开企业条件检查
    @GET("v1/user/company/leave/check")
    fun checkLeaveCondition(): Observable<BaseResponse>

    //离开企业验证码
    @GET("v1/user/company/leave/sms")
    fun getRemoveCode(): Observable<BaseResponse>

    //解除企业验证码
    @GET("v1/user/company/remove/sms")
    fun getRemoveCompanyCode(): Observable<BaseResponse>

    //解除企业
    @POST("v1/user/company/remove")
    fun removeCompany(@Body req: RemoveCompanyReq): Observable<BaseResponse>

    //额度明细
    @POST("v1/user/limit_detail")
    fun getLimitDetail(@Body req: LimitDetailRequest): Observable<CommonResponse<LimitDetailResponse>>
}

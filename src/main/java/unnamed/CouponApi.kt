package unnamed

import com.ralrevia.evcs.http.request.AvaCouponListReq
import com.ralrevia.evcs.http.request.CouponListReq
import com.ralrevia.evcs.http.response.CouponCountResponse
import com.ralrevia.evcs.http.response.CouponDetailResponse
import com.ralrevia.evcs.http.response.CouponListResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import com.ralrevia.evcs.http.response.responseitem.CouponItem
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

//优惠券接口
interface CouponApi {

    /**
     * 我的优惠券数量
     */
    @GET("v1/coupon/count")
    fun getCouponCount(): Observable<CommonResponse<CouponCountResponse>>

    /**
     * 我的优惠券列表
     */
    @POST("v1/coupon/list")
    fun getCouponList(@Body req: CouponListReq): Observable<CommonResponse<CouponListResponse>>

    /**
     * 优惠券详情
     */
    @GET("v1/coupon/detail/{couponId}")
    fun getCouponDetail(@Path("couponId") couponId: Long): Observable<CommonResponse<CouponDetailResponse>>

    /**
     * 账单可用优惠券数量
     */
    @GET("v1/coupon/available/count/{billingId}")
    fun getAvailableCouponCount(@Path("billingId") billingId: Long): Observable<CommonResponse<CouponCountResponse>>

    /**
     * 账单可用优惠券列表
     */
    @POST("v1/coupon/available/list")
    fun getAvailableCouponList(@Body req: AvaCouponListReq): Observable<CommonResponse<CouponListResponse>>

    /**
     * 最近的优惠券
     */
    @GET("v1/coupon/recent/{num}")
    fun getRecentCoupons(@Path("num") num: Int): Observable<CommonResponse<List<CouponItem>>>
}

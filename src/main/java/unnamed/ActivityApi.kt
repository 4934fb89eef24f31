/*
 * Retrofit interface with one POST call that sends an ActivityCouponsReq body and emits the
 * recharge coupon result wrapped in CommonResponse.
 */
package unnamed

import com.ralrevia.evcs.http.request.ActivityCouponsReq
import com.ralrevia.evcs.http.response.ActivityCouponResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface ActivityApi {
    @POST("v1/activity/issue/charge/coupon")
    fun getRechargeCoupon(@Body req: ActivityCouponsReq):
            Observable<CommonResponse<ActivityCouponResponse>>
}

/*
 * Exposes the recharge-coupon request as an Observable, using an API interface that the shared
 * client factory builds lazily on first use.
 */
package unnamed

import unnamed.ActivityApi
import com.ralrevia.evcs.http.request.ActivityCouponsReq
import com.ralrevia.evcs.http.response.ActivityCouponResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable

object ActivityRepository {

    private val mActivityApi: ActivityApi by lazy {
        ApiClientFactory.getInstance().create(ActivityApi::class.java)
    }

    /**
     * Returns the wrapped response without checking it, so callers must test success themselves.
     */
    fun getActivityCoupons(req: ActivityCouponsReq): Observable<CommonResponse<ActivityCouponResponse>> {
        return mActivityApi.getRechargeCoupon(req)
    }
}

/*
 * Exposes each CouponApi endpoint as an Observable of its payload. Arguments are forwarded
 * unchanged and every response passes through unwrapOrNoData. The repository holds no state
 * besides the lazily built service.
 */
package unnamed

import com.ralrevia.evcs.http.request.AvaCouponListReq
import com.ralrevia.evcs.http.request.CouponListReq
import com.ralrevia.evcs.http.response.CouponCountResponse
import com.ralrevia.evcs.http.response.CouponDetailResponse
import com.ralrevia.evcs.http.response.CouponListResponse
import com.ralrevia.evcs.http.response.responseitem.CouponItem
import io.reactivex.Observable

/**
 * 优惠券数据仓库
 */
object CouponRepository {

    /**
     * Created on the first repository call and reused by every later call.
     */
    private val mCouponApi by lazy { ApiClientFactory.getClient().create(CouponApi::class.java) }

    fun getCouponCount(): Observable<CouponCountResponse> = mCouponApi.getCouponCount().unwrapOrNoData()

    fun getCouponList(req: CouponListReq): Observable<CouponListResponse> = mCouponApi.getCouponList(req).unwrapOrNoData()

    fun getCouponDetail(couponId: Long): Observable<CouponDetailResponse> = mCouponApi.getCouponDetail(couponId).unwrapOrNoData()

    /**
     * billingId becomes the path segment of the available-count request.
     */
    fun getAvailableCouponCount(billingId: Long): Observable<CouponCountResponse> =
            mCouponApi.getAvailableCouponCount(billingId).unwrapOrNoData()

    fun getAvailableCouponList(req: AvaCouponListReq): Observable<CouponListResponse> =
            mCouponApi.getAvailableCouponList(req).unwrapOrNoData()

    /**
     * num becomes a path segment, and the payload is a plain list of CouponItem rather than a
     * CouponListResponse.
     */
    fun getRecentCoupons(num: Int): Observable<List<CouponItem>> = mCouponApi.getRecentCoupons(num).unwrapOrNoData()
}

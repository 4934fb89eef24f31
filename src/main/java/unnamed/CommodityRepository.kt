/*
 * Wraps CommodityApi for shop orders through one lazily built Retrofit service. The
 * create-and-pay, pay, cancel and status calls pass through unwrap. Subscribers then get plain
 * payloads on success, and both business failures and transport errors arrive in onError.
 */
package unnamed

import com.ralrevia.evcs.http.request.CreateOrderReq
import com.ralrevia.evcs.http.request.OrderCheckReq
import com.ralrevia.evcs.http.request.OrderReq
import com.ralrevia.evcs.http.request.SubmitOrderCheck
import com.ralrevia.evcs.http.response.CalPriceResponse
import com.ralrevia.evcs.http.response.ConsumePayResponse
import com.ralrevia.evcs.http.response.SpecialOrderStatusResponse
import com.ralrevia.evcs.http.response.WeiXinPayResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable

/**
 * 商品订单数据仓库：校验和计价返回完整响应（调用方区分提示/确认），其余解包 data
 */
object CommodityRepository {

    /**
     * Built once, on first use, under lazy's default synchronized mode, from the client
     * ApiClientFactory returns at that moment.
     */
    private val mCommodityApi by lazy { ApiClientFactory.getClient().create(CommodityApi::class.java) }

    fun getOrderCheck(req: OrderCheckReq): Observable<CommonResponse<Boolean>> = mCommodityApi.getOrderCheck(req)

    fun submitOrderCheck(req: SubmitOrderCheck): Observable<CommonResponse<Boolean>> = mCommodityApi.submitOrderCheck(req)

    fun calPrice(req: SubmitOrderCheck): Observable<CommonResponse<CalPriceResponse>> = mCommodityApi.calPrice(req)

    fun createAliPayOrder(req: CreateOrderReq): Observable<ConsumePayResponse> = unwrap(mCommodityApi.createAliPayOrder(req))

    fun createWechatPayOrder(req: CreateOrderReq): Observable<WeiXinPayResponse> = unwrap(mCommodityApi.createWechatPayOrder(req))

    fun createEnergyPayOrder(req: CreateOrderReq): Observable<ConsumePayResponse> = unwrap(mCommodityApi.createEnergyPayOrder(req))

    fun aliPay(req: OrderReq): Observable<ConsumePayResponse> = unwrap(mCommodityApi.aliPay(req))

    fun weiXinPay(req: OrderReq): Observable<WeiXinPayResponse> = unwrap(mCommodityApi.weiXinPay(req))

    fun cancelOrder(req: OrderReq): Observable<Boolean> = unwrap(mCommodityApi.cancelOrder(req))

    fun getSpecialOrderStatus(serialNum: Long): Observable<SpecialOrderStatusResponse> =
            unwrap(mCommodityApi.getSpecialOrderStatus(serialNum))

    /**
     * flatMap gives exactly one item or one error per response. For example, a response whose
     * isSuccess() is false becomes an ApiException carrying its result and message, and nothing
     * reaches onNext.
     */
    private fun <T> unwrap(observable: Observable<CommonResponse<T>>): Observable<T> =
            observable.flatMap { response ->
                if (response.isSuccess()) {
                    Observable.just(response.data)
                } else {
                    Observable.error(ApiException(response.result, response.message))
                }
            }
}

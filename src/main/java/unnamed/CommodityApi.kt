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
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

//商品订单接口
interface CommodityApi {

    /**
     * 购买前校验
     */
    @POST("v1/shop/order/check")
    fun getOrderCheck(@Body req: OrderCheckReq): Observable<CommonResponse<Boolean>>

    /**
     * 提交订单前校验
     */
    @POST("v1/shop/order/submit_check")
    fun submitOrderCheck(@Body req: SubmitOrderCheck): Observable<CommonResponse<Boolean>>

    /**
     * 计算价格
     */
    @POST("v1/shop/order/cal_price")
    fun calPrice(@Body req: SubmitOrderCheck): Observable<CommonResponse<CalPriceResponse>>

    /**
     * 下单并支付宝支付
     */
    @POST("v1/shop/order/create/ali_pay")
    fun createAliPayOrder(@Body req: CreateOrderReq): Observable<CommonResponse<ConsumePayResponse>>

    /**
     * 下单并微信支付
     */
    @POST("v1/shop/order/create/weixin_pay")
    fun createWechatPayOrder(@Body req: CreateOrderReq): Observable<CommonResponse<WeiXinPayResponse>>

    /**
     * 下单并能量值支付
     */
    @POST("v1/shop/order/create/energy_pay")
    fun createEnergyPayOrder(@Body req: CreateOrderReq): Observable<CommonResponse<ConsumePayResponse>>

    /**
     * 待支付订单支付宝支付
     */
    @POST("v1/shop/order/ali_pay")
    fun aliPay(@Body req: OrderReq): Observable<CommonResponse<ConsumePayResponse>>

    /**
     * 待支付订单微信支付
     */
    @POST("v1/shop/order/weixin_pay")
    fun weiXinPay(@Body req: OrderReq): Observable<CommonResponse<WeiXinPayResponse>>

    /**
     * 取消订单
     */
    @POST("v1/shop/order/cancel")
    fun cancelOrder(@Body req: OrderReq): Observable<CommonResponse<Boolean>>

    /**
     * 查询订单支付状态
     */
    @GET("v1/shop/order/status/{serialNum}")
    fun getSpecialOrderStatus(@Path("serialNum") serialNum: Long): Observable<CommonResponse<SpecialOrderStatusResponse>>
}

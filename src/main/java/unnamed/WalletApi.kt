package unnamed

import com.ralrevia.evcs.http.request.FindBillDetailReq
import com.ralrevia.evcs.http.request.FindWalletDetailReq
import com.ralrevia.evcs.http.request.GetReChargeDetailRequest
import com.ralrevia.evcs.http.request.PayReq
import com.ralrevia.evcs.http.request.PersonalPayReq
import com.ralrevia.evcs.http.response.BillDetailListResponse
import com.ralrevia.evcs.http.response.ConsumePayResponse
import com.ralrevia.evcs.http.response.PayInfoResponse
import com.ralrevia.evcs.http.response.ReChargeDetailResponse
import com.ralrevia.evcs.http.response.WalletDetailListResponse
import com.ralrevia.evcs.http.response.WalletInfoResponse
import com.ralrevia.evcs.http.response.WeiXinPayResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

//钱包接口
interface WalletApi {

    /**
     * 获取钱包信息
     */
    @GET("v1/wallet/info")
    fun getWalletInfo(): Observable<CommonResponse<WalletInfoResponse>>

    /**
     * 余额支付账单
     */
    @POST("v1/wallet/personal_pay")
    fun payByPersonal(@Body req: PersonalPayReq): Observable<CommonResponse<Boolean>>

    /**
     * 开启(1)或关闭(0)自动支付
     */
    @POST("v1/wallet/auto_pay/{auto}")
    fun autoPay(@Path("auto") auto: Int): Observable<CommonResponse<Boolean>>

    /**
     * 支付宝充值下单
     */
    @POST("v1/wallet/recharge/ali_pay")
    fun aliPay(@Body req: PayReq): Observable<CommonResponse<ConsumePayResponse>>

    /**
     * 微信充值下单
     */
    @POST("v1/wallet/recharge/weixin_pay")
    fun weiXinPay(@Body req: PayReq): Observable<CommonResponse<WeiXinPayResponse>>

    /**
     * 查询充值结果
     */
    @GET("v1/wallet/recharge/pay_info/{orderNumber}")
    fun getPayInfo(@Path("orderNumber") orderNumber: Long): Observable<CommonResponse<PayInfoResponse>>

    /**
     * 充值详情
     */
    @POST("v1/wallet/recharge/detail")
    fun getReChargeDetail(@Body req: GetReChargeDetailRequest): Observable<CommonResponse<ReChargeDetailResponse>>

    /**
     * 余额明细
     */
    @POST("v1/wallet/details")
    fun findWalletDetail(@Body req: FindWalletDetailReq): Observable<CommonResponse<WalletDetailListResponse>>

    /**
     * 账单明细
     */
    @POST("v1/wallet/bill_details")
    fun findBillDetail(@Body req: FindBillDetailReq): Observable<CommonResponse<BillDetailListResponse>>
}

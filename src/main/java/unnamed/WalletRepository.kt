/*
 * Gives callers of the wallet endpoints just the payload instead of the response envelope. Each
 * method forwards to one lazily created Retrofit WalletApi proxy and pipes the reply through
 * unwrapOrNoData. That turns every envelope into exactly one outcome: the data item, a
 * NoDataException, or an ApiException built from the envelope's result and message. Nothing is
 * cached, so each call makes its own request.
 */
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

/**
 * 钱包数据仓库：成功时发出 data，无数据时以 NoDataException 结束，失败时以 ApiException(result, message) 结束
 */
object WalletRepository {

    /**
     * Built on first use, so the client from ApiClientFactory must be usable by the first wallet
     * call; every later call reuses the same proxy.
     */
    private val mWalletApi by lazy { ApiClientFactory.getClient().create(WalletApi::class.java) }

    fun getWalletInfo(): Observable<WalletInfoResponse> = mWalletApi.getWalletInfo().unwrapOrNoData()

    fun payByPersonal(req: PersonalPayReq): Observable<Boolean> = mWalletApi.payByPersonal(req).unwrapOrNoData()
    /**
     * The int goes into the URL path unchanged; no range check is made here.
     */
    fun autoPay(auto: Int): Observable<Boolean> = mWalletApi.autoPay(auto).unwrapOrNoData()

    fun aliPay(req: PayReq): Observable<ConsumePayResponse> = mWalletApi.aliPay(req).unwrapOrNoData()

    fun weiXinPay(req: PayReq): Observable<WeiXinPayResponse> = mWalletApi.weiXinPay(req).unwrapOrNoData()

    fun getPayInfo(orderNumber: Long): Observable<PayInfoResponse> = mWalletApi.getPayInfo(orderNumber).unwrapOrNoData()

    fun getReChargeDetail(req: GetReChargeDetailRequest): Observable<ReChargeDetailResponse> =
            mWalletApi.getReChargeDetail(req).unwrapOrNoData()

    fun findWalletDetail(req: FindWalletDetailReq): Observable<WalletDetailListResponse> =
            mWalletApi.findWalletDetail(req).unwrapOrNoData()

    fun findBillDetail(req: FindBillDetailReq): Observable<BillDetailListResponse> =
            mWalletApi.findBillDetail(req).unwrapOrNoData()
}

/**
 * Failure is checked before data, so an unsuccessful reply that still carries data errors with
 * ApiException instead of emitting it; a successful reply with null data errors with
 * NoDataException.
 */
internal fun <T> Observable<CommonResponse<T>>.unwrapOrNoData(): Observable<T> = flatMap { response ->
    val data = response.data
    when {
        !response.isSuccess() -> Observable.error(ApiException(response.result, response.message))
        data == null -> Observable.error(NoDataException())
        else -> Observable.just(data)
    }
}

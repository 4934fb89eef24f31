/*
 * Wraps three share endpoints of a Retrofit service that is built on first use. Each call flatMaps
 * the response: success emits its data, and any other response ends the stream with ApiException
 * carrying the response's result and message.
 */
package unnamed

import com.ralrevia.evcs.http.request.StoreInfoShareReq
import com.ralrevia.evcs.http.response.ShareInfoResponse
import com.ralrevia.evcs.http.response.StoreInfoShareResponse
import io.reactivex.Observable

/**
 * 分享数据仓库
 */
object ShareRepository {

    /**
     * Built once from ApiClientFactory's client on first access, then reused.
     */
    private val mShareApi by lazy { ApiClientFactory.getClient().create(ShareApi::class.java) }

    fun getShareInfo(siteId: Long): Observable<ShareInfoResponse> {
        return mShareApi.getShareInfo(siteId)
            .flatMap { response ->
                if (response.isSuccess()) {
                    // Observable.just rejects null in RxJava 2, so a successful response without
                    // data ends the stream with an error raised inside flatMap.
                    Observable.just(response.data)
                } else {
                    // The error keeps the response's result and message, so subscribers can tell
                    // failure kinds apart.
                    Observable.error(ApiException(response.result, response.message))
                }
            }
    }

    fun getStoreShareInfo(req: StoreInfoShareReq): Observable<StoreInfoShareResponse> {
        return mShareApi.getStoreShareInfo(req)
            .flatMap { response ->
                if (response.isSuccess()) {
                    Observable.just(response.data)
                } else {
                    Observable.error(ApiException(response.result, response.message))
                }
            }
    }

    /**
     * campaignId and status are passed through unchanged; the emitted Boolean is the response
     * data.
     */
    fun recordCampaign(campaignId: Long, status: Int): Observable<Boolean> {
        return mShareApi.recordCampaign(campaignId, status)
            .flatMap { response ->
                if (response.isSuccess()) {
                    Observable.just(response.data)
                } else {
                    Observable.error(ApiException(response.result, response.message))
                }
            }
    }
}

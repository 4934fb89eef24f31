/*
 * Turns each SiteApi call into an Observable of its payload. The private unwrap extension flatMaps
 * every CommonResponse, and all eleven public functions call the matching SiteApi method and apply
 * it. The service is built once from ApiClientFactory on first use. No scheduler is applied here,
 * so callers choose threads themselves, for example with RxSchedulers.
 */
package unnamed

import com.ralrevia.evcs.http.request.CollectSiteOrNotReq
import com.ralrevia.evcs.http.request.CollectionSiteListReq
import com.ralrevia.evcs.http.request.LatelySiteReq
import com.ralrevia.evcs.http.request.MapSiteListReq
import com.ralrevia.evcs.http.request.SearchSiteReq
import com.ralrevia.evcs.http.request.SiteListReq
import com.ralrevia.evcs.http.response.BillingRulesResponse
import com.ralrevia.evcs.http.response.ChargerHeadListResponse
import com.ralrevia.evcs.http.response.IsSiteCollectResponse
import com.ralrevia.evcs.http.response.SiteListResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import com.ralrevia.evcs.http.response.responseitem.SearchSiteList
import com.ralrevia.evcs.http.response.responseitem.SiteDetail
import com.ralrevia.evcs.http.response.responseitem.SiteForMap
import io.reactivex.Observable

/**
 * 场站数据仓库：成功时发出 data，失败时以 ApiException(result, message) 结束
 */
object SiteRepository {

    /**
     * Created lazily on first access, then reused by every call.
     */
    private val mSiteApi by lazy { ApiClientFactory.getClient().create(SiteApi::class.java) }

    /**
     * Shared by all public functions. A failed response becomes ApiException(result, message): a
     * reply with result 500 and message "x" ends the stream with ApiException(500, "x").
     */
    private fun <T> Observable<CommonResponse<T>>.unwrap(): Observable<T> = flatMap { response ->
        if (response.isSuccess()) {
            // Observable.just rejects null in RxJava 2, so a successful reply with null data ends
            // the stream with an error raised inside flatMap.
            Observable.just(response.data)
        } else {
            Observable.error(ApiException(response.result, response.message))
        }
    }

    fun getMapSiteList(req: MapSiteListReq): Observable<List<SiteForMap>> = mSiteApi.getMapSiteList(req).unwrap()

    /**
     * The payload is a bare Long taken from the response data.
     */
    fun getLatelySite(req: LatelySiteReq): Observable<Long> = mSiteApi.getLatelySite(req).unwrap()

    fun getSiteList(req: SiteListReq): Observable<SiteListResponse> = mSiteApi.getSiteList(req).unwrap()

    fun searchSite(req: SearchSiteReq): Observable<List<SearchSiteList>> = mSiteApi.searchSite(req).unwrap()

    fun getSiteDetail(siteId: Long): Observable<SiteDetail> = mSiteApi.getSiteDetail(siteId).unwrap()

    fun getChargerHeadList(siteId: Long): Observable<ChargerHeadListResponse> = mSiteApi.getChargerHeadList(siteId).unwrap()

    fun getBillingRules(siteId: Long): Observable<BillingRulesResponse> = mSiteApi.getBillingRules(siteId).unwrap()

    /**
     * Emits the same SiteListResponse type as getSiteList.
     */
    fun getCollectionSiteList(req: CollectionSiteListReq): Observable<SiteListResponse> = mSiteApi.getCollectionSiteList(req).unwrap()

    fun getSiteIsCollect(siteId: Long): Observable<IsSiteCollectResponse> = mSiteApi.getSiteIsCollect(siteId).unwrap()

    /**
     * collectSite and uncollectSite take the same request type; only the endpoint differs.
     */
    fun collectSite(req: CollectSiteOrNotReq): Observable<Boolean> = mSiteApi.collectSite(req).unwrap()

    fun uncollectSite(req: CollectSiteOrNotReq): Observable<Boolean> = mSiteApi.uncollectSite(req).unwrap()
}

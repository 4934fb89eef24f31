/*
 * Unwraps the single PublicApi call the same way ProductRepository unwraps its calls, turning an
 * envelope into its payload or an error stream. The PublicApi proxy is built lazily on first use
 * and then reused.
 */
package unnamed

import unnamed.PublicApi
import com.ralrevia.evcs.http.response.PublicDataResponse
import io.reactivex.Observable

/**
 * ============================================================
 * 职责：公共数据仓库 - 数据访问层，封装公共 API 调用并解包统一响应。
 *
 * 响应成功时发出 data，失败时以 ApiException(result, message) 结束。
 * ============================================================
 */
object PublicDataRepository {

    /** PublicApi 实例（惰性初始化） */
    private val mPublicApi by lazy { ApiClientFactory.getClient().create(PublicApi::class.java) }

    /**
     * 获取公共数据。
     *
     * @return 公共数据响应
     */
    fun getPublicData(): Observable<PublicDataResponse> {
        // Each emitted envelope is checked on its own, so one response yields either one data item
        // or an error that ends the stream.
        return mPublicApi.getPublicData()
            .flatMap { response ->
                if (response.isSuccess()) {
                    Observable.just(response.data)
                } else {
                    Observable.error(ApiException(response.result, response.message))
                }
            }
    }
}

/*
 * Forwards each request unchanged to a DynamicUIResApi service built once on first use, so every
 * call performs a new request.
 */
package unnamed

import com.ralrevia.evcs.http.request.DynamicUIResReq
import com.ralrevia.evcs.http.response.DynamicUIResponse
import io.reactivex.Observable

/**
 * 动态UI资源仓库：按编码获取皮肤图片。响应成功时发出 data，失败时以 ApiException(result, message) 结束。
 */
object DynamicUIResRepository {

    private val mDynamicUIResApi by lazy { ApiClientFactory.getClient().create(DynamicUIResApi::class.java) }

    /**
     * flatMap yields one item or one error per response, so a subscriber gets either the list or
     * the exception, never both.
     */
    fun getUIResByCode(req: DynamicUIResReq): Observable<List<DynamicUIResponse>> =
            mDynamicUIResApi.getUIResByCode(req).flatMap {
                if (it.isSuccess) {
                    Observable.just(it.data)
                } else {
                    Observable.error(ApiException(it.result, it.message))
                }
            }
}

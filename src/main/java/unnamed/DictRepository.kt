/*
 * Fetches the dictionary list through DictApi.getDict, using a service built lazily once. It emits
 * the data on success; otherwise it fails with an ApiException built from result and message.
 */
package unnamed

import com.ralrevia.evcs.http.response.responseitem.Dict
import io.reactivex.Observable

/**
 * 字典数据仓库：场站标签
 */
object DictRepository {

    private val mDictApi by lazy { ApiClientFactory.getClient().create(DictApi::class.java) }

    fun getDictBySiteTags(): Observable<List<Dict>> {
        return mDictApi.getDict()
            .flatMap { response ->
                if (response.isSuccess()) {
                    Observable.just(response.data)
                } else {
                    Observable.error(ApiException(response.result, response.message))
                }
            }
    }
}

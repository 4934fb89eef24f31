/*
 * Fetches personal package data through a Retrofit service created on first use and passes the
 * stream through unwrapOrNoData.
 */
package unnamed

import com.ralrevia.evcs.http.response.PersonalPackageResponse
import io.reactivex.Observable

/**
 * 我的套餐数据仓库
 */
object PersonalPackageRepository {

    /**
     * Built once from ApiClientFactory's client on first access, then reused.
     */
    private val mPersonalPackageApi by lazy { ApiClientFactory.getClient().create(PersonalPackageApi::class.java) }

    fun getPersonalPackage(): Observable<PersonalPackageResponse> = mPersonalPackageApi.getPersonalPackage().unwrapOrNoData()
}

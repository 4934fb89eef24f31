package unnamed

import com.ralrevia.evcs.http.response.PersonalPackageResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import retrofit2.http.GET

//我的套餐接口
interface PersonalPackageApi {

    /**
     * 获取我的套餐数据
     */
    @GET("v1/getPersonalPackageAccount")
    fun getPersonalPackage(): Observable<CommonResponse<PersonalPackageResponse>>
}

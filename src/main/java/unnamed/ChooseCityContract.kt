/*
 * MVP contract for picking a city: getCityList takes no arguments, and its result reaches the view
 * as a City list or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.responseitem.City

interface ChooseCityContract {
  interface Presenter : BaseContract.BasePresenter<View> {
    /**
     * 获取城市
     */
    fun getCityList()
  }

  interface View : BaseContract.BaseView {
    /**
     * 获取城市成功
     * @param list
     */
    fun getCityListSuccess(list: List<City>)

    /**
     * 获取城市失败
     * @param message
     */
    fun getCityListFail(message: String?)
  }
}

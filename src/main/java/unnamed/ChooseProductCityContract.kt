/*
 * MVP contract for picking a product city, shaped like ChooseCityContract but typed to
 * ProductCity: one fetch without arguments, answered by a list or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.responseitem.ProductCity

interface ChooseProductCityContract {
  interface Presenter : BaseContract.BasePresenter<View> {
    /**
     * 获取产品城市
     */
    fun getProductCityList()
  }

  interface View : BaseContract.BaseView {
    /**
     * 获取产品城市成功
     * @param list
     */
    fun getProductCityListSuccess(list: List<ProductCity>)

    /**
     * 获取产品城市失败
     * @param message
     */
    fun getProductCityListFail(message: String?)
  }
}

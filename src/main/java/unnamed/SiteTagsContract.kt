/*
 * Declares the MVP contract for site tags, where a request without arguments yields a list of Dict
 * entries or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.responseitem.Dict

interface SiteTagsContract {
    interface View : BaseContract.BaseView {
        // Presenter的成功回调
        fun getSiteTagsSuccess(data: List<Dict>);
        fun getSiteTagsFail(msg: String?)

    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getSiteTags()
    }
}

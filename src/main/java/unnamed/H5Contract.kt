package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.RecordCampaignReq

/**
 * The view declares no callbacks, so recordCampaign reports no result to the screen.
 */
interface H5Contract {

    interface View : BaseContract.BaseView {

    }


    interface Presenter : BaseContract.BasePresenter<View> {

        fun recordCampaign(req: RecordCampaignReq)

    }

}

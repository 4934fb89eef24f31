/*
 * Sends a campaign record to the server and ignores both the result and any error. The
 * subscription is registered with this presenter through addSubscription.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.RecordCampaignReq
import io.reactivex.rxkotlin.subscribeBy
import unnamed.H5Contract
import unnamed.RxUtils
import unnamed.ShareRepository
import unnamed.addSubscription

class H5Presenter : RxPresenter<H5Contract.View>(), H5Contract.Presenter {

    override fun recordCampaign(req: RecordCampaignReq) {
        ShareRepository.recordCampaign(req.campaignId, req.status)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(onError = {}, onNext = {})
            .addSubscription(this)
    }
}

/*
 * Requests limit detail and maps each outcome onto the view: both real data and an empty result go
 * to the success callback, a 401 is dropped, and anything else becomes a failure.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.LimitDetailRequest
import com.ralrevia.evcs.http.response.LimitDetailResponse
import unnamed.ApiException
import unnamed.EmptyResultException
import unnamed.LimitDetailContract
import unnamed.RxUtils
import unnamed.UserRepository
import unnamed.autoDisposable
import unnamed.doRequest
import retrofit2.HttpException

class LimitDetailPresenter  : RxPresenter<LimitDetailContract.View>(), LimitDetailContract.Presenter {

    override fun getLimitDetail(req: LimitDetailRequest) {
        UserRepository.getLimitDetail(req).compose(RxUtils.schedulersIoMain()).doRequest(
            onError = {
                when {
                    // an empty result is shown as an empty detail list
                    it is EmptyResultException -> {
                        view.getLimitDetailSuccess(LimitDetailResponse(ArrayList(),ArrayList()))
                    }
                    // No view call is made for 401, so neither callback fires and the view keeps
                    // its prior state.
                    it is HttpException && it.code() == 401 -> {
                    }
                    else -> {
                        // An ApiException's message is passed through unchanged; any other error
                        // falls back to the fixed text.
                        view.getLimitDetailFail(if (it is ApiException) it.message else "获取额度明细失败")
                    }
                }
            },
            onSuccess = {
                view.getLimitDetailSuccess(it)
            }
        ).autoDisposable(this)
    }
}

/*
 * Fetches wallet balance details for a FindWalletDetailReq from WalletRepository and hands them to
 * the view. Errors are checked in order. NoDataException turns into a success, a 401 HttpException
 * is ignored, and the rest go to getDetailListFail.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.FindWalletDetailReq
import com.ralrevia.evcs.http.response.WalletDetailListResponse
import io.reactivex.rxkotlin.subscribeBy
import unnamed.ApiException
import retrofit2.HttpException
import unnamed.NoDataException
import unnamed.RxSchedulers
import unnamed.ToastUtils
import unnamed.WalletDetailContract
import unnamed.WalletRepository

class FindWalletDetailPresenter : RxPresenter<WalletDetailContract.View>(), WalletDetailContract.Presenter {

    override fun getWalletDetailList(req: FindWalletDetailReq) {
        val disposable = WalletRepository.findWalletDetail(req)
            .compose(RxSchedulers.schedulersIoMain())
            .subscribeBy(
                onError = {
                    when {
                        // Having no data counts as success here: the view gets a response built
                        // with 0 and an empty list instead of a failure callback.
                        it is NoDataException -> view.getDetailListSuccess(WalletDetailListResponse(0, ArrayList()))
                        // Unauthorized responses are not reported to the view
                        it is HttpException && it.code() == 401 -> Unit
                        else -> view.getDetailListFail(if (it is ApiException) it.message else "获取余额明细失败")
                    }
                },
                onNext = {
                    view.getDetailListSuccess(it)
                }
            )

        ToastUtils.addSubscription(disposable, this)
    }
}

/*
 * All three requests go through one load helper, which applies the scheduler transformer, passes
 * results to the view and turns errors into a message. Each subscription is registered through
 * ToastUtils.addDisposable together with this presenter.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.MessageReq
import com.ralrevia.evcs.http.request.UpdateMessageReq
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ApiException
import unnamed.MessageContract
import unnamed.MessageRepository
import unnamed.RxSchedulers
import unnamed.ToastUtils

/**
 * Loads the message list and the unread count, and marks a message read, for MessageContract.View.
 */
class MessagePresenter : RxPresenter<MessageContract.View>(), MessageContract.Presenter {

    /**
     * Each public method returns whatever load returns, which is Unit.
     */
    override fun getMessageList(req: MessageReq) =
        load(MessageRepository.getMessageList(req), { mView.getMessageListSuccess(it) }, { mView.getMessageListFail(it) })

    override fun getUnReadCount() =
        load(MessageRepository.getUnReadCount(), { mView.getUnReadCountSuccess(it) }, { mView.getUnReadCountFail(it) })

    override fun readMessage(req: UpdateMessageReq) =
        load(MessageRepository.readMessage(req), { mView.readMessageSuccess(it) }, { mView.readMessageFail(it) })

    /**
     * An HTTP 401 skips onFail entirely, an ApiException passes its message, and any other error
     * passes an empty string. For example, a timeout calls onFail with an empty string.
     */
    private fun <T : Any> load(source: Observable<T>, onSuccess: (T) -> Unit, onFail: (String?) -> Unit) {
        ToastUtils.addDisposable(
            source.compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(onNext = onSuccess, onError = {
                    // 401 is handled globally, so no error is shown here
                    if (it is HttpException && it.code() == 401) return@subscribeBy
                    onFail(if (it is ApiException) it.message else "")
                })
            , this
        )
    }
}

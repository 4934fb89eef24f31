package unnamed

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import com.ralrevia.evcs.common.mvp.RxPresenter
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

/** Adds disposable to this [CompositeDisposable]. */
operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    // Lets `composite += disposable` be used. A disposed composite disposes the argument instead
    // of keeping it.
    add(disposable)
}

/** Adds this [Disposable] to the specified [CompositeDisposable]. Returns this disposable. */
fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable {
    compositeDisposable.add(this)
    // Returning this keeps a chain after subscribe intact.
    return this
}

/** Registers this [Disposable] with the presenter, which disposes it on detachView. */
fun Disposable.addTo(presenter: RxPresenter<*>): Disposable {
    presenter.addDisposable(this)
    return this
}

fun Disposable.addSubscription(presenter: RxPresenter<*>): Disposable = addTo(presenter)

fun Disposable.autoDisposable(presenter: RxPresenter<*>): Disposable = addTo(presenter)

fun Disposable.autoSubscribe(presenter: RxPresenter<*>): Disposable = addTo(presenter)

fun Disposable.bindTo(presenter: RxPresenter<*>): Disposable = addTo(presenter)

@JvmName("addSubscriptionTo")
fun addSubscription(disposable: Disposable, presenter: RxPresenter<*>): Disposable = disposable.addTo(presenter)

/** subscribeBy with the error handler first and the result handler named onSuccess. */
fun <T : Any> Observable<T>.doRequest(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): Disposable =
        subscribeBy(onError = onError, onNext = onSuccess)

package unnamed

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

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

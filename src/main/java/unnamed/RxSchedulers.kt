/*
 * Supplies an ObservableTransformer, applied with compose, that subscribes on the IO scheduler and
 * observes on the Android main thread. applySchedulers, ioToMain and ioMain each just return
 * schedulersIoMain, and RxUtils is another name for the object.
 */
package unnamed

import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 线程切换：IO线程请求，主线程回调
 */
object RxSchedulers {

    @JvmStatic
    fun <T> schedulersIoMain(): ObservableTransformer<T, T> = ObservableTransformer {
        // subscribeOn moves upstream work to IO, and observeOn delivers items and errors on the
        // main thread.
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun <T> applySchedulers(): ObservableTransformer<T, T> = schedulersIoMain()

    @JvmStatic
    fun <T> ioToMain(): ObservableTransformer<T, T> = schedulersIoMain()

    @JvmStatic
    fun <T> ioMain(): ObservableTransformer<T, T> = schedulersIoMain()

    /**
     * RxJava's shared IO scheduler.
     */
    @JvmStatic
    fun io(): Scheduler = Schedulers.io()
}

typealias RxUtils = RxSchedulers

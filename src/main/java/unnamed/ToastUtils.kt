/*
 * Java-callable static shortcuts. The four show overloads all forward to a short toast and ignore
 * the context or fragment argument. The three disposable methods all hand the disposable to the
 * given presenter through the addTo extension.
 */
package unnamed

import android.content.Context
import android.support.v4.app.Fragment
import com.ralrevia.evcs.common.mvp.RxPresenter
import io.reactivex.disposables.Disposable

/**
 * Toast 提示，以及把订阅交给 presenter 统一取消
 */
object ToastUtils {

    @JvmStatic
    fun show(msg: String?) = AppUtils.makeShortToast(msg)

    @JvmStatic
    fun show(context: Context?, msg: String?) = AppUtils.makeShortToast(msg)

    @JvmStatic
    fun showToast(context: Context?, msg: String?) = AppUtils.makeShortToast(msg)

    @JvmStatic
    fun showToast(fragment: Fragment, msg: String?) = AppUtils.makeShortToast(msg)

    @JvmStatic
    fun addDisposable(disposable: Disposable, presenter: RxPresenter<*>) = disposable.addTo(presenter)

    @JvmStatic
    fun addSubscription(disposable: Disposable, presenter: RxPresenter<*>) = disposable.addTo(presenter)

    @JvmStatic
    fun addTo(disposable: Disposable, presenter: RxPresenter<*>) = disposable.addTo(presenter)
}

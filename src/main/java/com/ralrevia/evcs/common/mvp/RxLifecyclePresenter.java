/*
 * Presenter base that keeps a view reference and collects Rx subscriptions in one
 * CompositeDisposable. The composite is created lazily on the first addDisposable. detachView
 * drops the view and disposes every collected subscription.
 */
package com.ralrevia.evcs.common.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

public class RxLifecyclePresenter<T extends BaseContract.ResultCallback> implements BaseContract.BaseLifecyclePresenter<T> {
    protected T view;
    // 保存订阅，便于统一取消
    private CompositeDisposable disposables;

    @Override
    public void attachView(T resultCallback) {
        this.view = resultCallback;
        // A detach disposed the composite for good, so a new attach starts a fresh one.
        if (disposables != null && disposables.isDisposed()) {
            disposables = null;
        }
    }

    @Override
    public void detachView() {
        view = null;
        disposeAll();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

    }

    /**
     * 为了防止内存泄露问题，在 View 被移除后取消所有订阅
     */
    protected void disposeAll() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        // Adding to a disposed composite disposes the item at once, so subscriptions added after
        // detachView and before the next attachView never run.
        disposables.add(disposable);
    }
}

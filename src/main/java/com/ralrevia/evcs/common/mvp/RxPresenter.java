/*
 * Presenter base with a public view field and lazily created CompositeDisposable. setView, detach
 * and addSubscription only delegate to attachView, detachView and addDisposable. Detaching nulls
 * the view and disposes all subscriptions, and the next attach swaps in a fresh composite.
 */
package com.ralrevia.evcs.common.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

public class RxPresenter<T extends BaseContract.ResultCallback> implements BaseContract.BaseLifecyclePresenter<T> {
    public T view;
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

    public void setView(T resultCallback) {
        attachView(resultCallback);
    }

    public T getMView() {
        return view;
    }

    public void detach() {
        detachView();
    }

    public void addSubscription(Disposable subscription) {
        addDisposable(subscription);
    }

    /**
     * dispose, unlike clear, leaves the composite unusable, which is why attachView replaces it.
     */
    public void disposeAll() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void addDisposable(Disposable subscription) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        // If the composite is already disposed, the new subscription is disposed immediately.
        disposables.add(subscription);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

    }
}

package com.priveria.component.common.mvp;

import unnamed.CompositeDisposable;
import unnamed.Disposable;
import unnamed.Lifecycle;
import unnamed.LifecycleOwner;

/**
 * Same contract as RxLifecyclePresenter, but disposeAll and addDisposable are public, so code
 * outside subclasses can add streams.
 */
public class RxPresenter<T extends BaseContract.ResultCallback> implements BaseContract.BaseLifecyclePresenter<T> {
    protected T view;
    // 保存订阅，便于统一取消
    private CompositeDisposable disposables;

    @Override
    public void attachView(T resultCallback) {
        this.view = resultCallback;
    }

    @Override
    public void detachView() {
        view = null;
        disposeAll();
    }

    public void disposeAll() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void addDisposable(Disposable subscription) {
        // Created on first use; disposeAll before any add has nothing to dispose.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscription);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

    }
}

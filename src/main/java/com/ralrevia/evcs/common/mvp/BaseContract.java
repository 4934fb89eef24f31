/*
 * Declares the view and presenter contracts: a view receives complete or failure callbacks, a
 * presenter holds a view between attachView and detachView, and the lifecycle variant also
 * receives lifecycle events through GenericLifecycleObserver.
 */
package com.ralrevia.evcs.common.mvp;

import android.arch.lifecycle.GenericLifecycleObserver;

/**
 * ResultCallback is the view side; a presenter is also a Lifecycle observer through
 * onStateChanged.
 */
public interface BaseContract {

    interface ResultCallback {

        /**
         * 加载完成时调用
         */
        void complete();

        /**
         * 加载失败时调用
         */
        void onFailure(Throwable throwable);
    }

    interface PresenterView<T extends ResultCallback> {

        void attachView(T view);

        void detachView();
    }

    interface BaseLifecyclePresenter<T extends ResultCallback> extends GenericLifecycleObserver, PresenterView<T> {

    }

    interface BaseView extends ResultCallback {
        void showError(Throwable throwable);

        /**
         * Implementers of BaseView write only showError, because every failure is routed to it by
         * default.
         */
        @Override
        default void onFailure(Throwable throwable) {
            showError(throwable);
        }
    }

    interface BasePresenter<T extends BaseView> extends PresenterView<T> {
        void setView(T view);
    }
}

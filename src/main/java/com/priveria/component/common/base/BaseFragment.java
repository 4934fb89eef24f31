package com.priveria.component.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.NonNull;

/**
 * Fragment base that runs lazyLoad at most once per instance, either right after the view exists
 * or on the first visible hint.
 */
public abstract class BaseFragment extends Fragment {


    private boolean viewCreated = false; // 标记View是否被创建
    private boolean needsLazyLoad = true; // 是否需要懒加载

    /**
     * 设置View为可见/不可见状态
     */
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createContentView(inflater, container, savedInstanceState);
        // This is set only after the subclass view is built; setUserVisibleHint ignores calls
        // until then.
        viewCreated = true;
        return contentView;
    }

    /**
     * 创建Fragment View
     *
     * @return Fragment 的 View
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    @Override
    public void onViewCreated(View view, @NonNull Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 如果可以懒加载，则必须紧跟着加载一次数据
        if (shouldLazyLoad() || needsLazyLoad && getUserVisibleHint()) {
            // The flag is cleared before lazyLoad, so setUserVisibleHint cannot run it a second
            // time.
            needsLazyLoad = false;
            lazyLoad();
        }
    }

    /**
     * @return 是否在 View 创建后立即执行懒加载，默认不执行（此时在首次可见时执行）
     */
    public boolean shouldLazyLoad() {
        return false;
    }

    /**
     * 懒加载的方法（只会执行一次）
     */
    public abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当View未被创建时不处理
        if (!viewCreated) {
            // A hint that arrives before the view exists is kept by Fragment, and onViewCreated
            // reads it to run lazyLoad; onUserVisibilityChanged is not called for it.
            return;
        }
        // 该函数可能在 onViewCreated 之前被调用，所以必须确保 View 被创建后才能够加载数据
        if (needsLazyLoad && isVisibleToUser) {
            // Neither flag is reset when the view is destroyed, so a recreated view gets no second
            // lazyLoad.
            needsLazyLoad = false;
            lazyLoad();
        }
        // 用户定义的 View 可见/不可见状态的监听
        onUserVisibilityChanged(isVisibleToUser);
    }

    /**
     * 打开新的页面 Activity
     *
     * @param targetActivity 需要跳转到的 Activity 类的实体
     */
    protected void openActivity(Class<?> targetActivity) {
        openActivityWithExtras(targetActivity, null);
    }

    /**
     * 打开新的页面 Activity 并且携带一些参数
     *
     * @param targetActivity 需要跳转到的 Activity 类的实体
     * @param extrasBundle   要带到下一个页面的参数
     */
    protected void openActivityWithExtras(Class<?> targetActivity, Bundle extrasBundle) {
        // getActivity() is the Intent's context, so call this only while attached; a null bundle
        // adds no extras.
        Intent intent = new Intent(getActivity(), targetActivity);
        if (extrasBundle != null) {
            intent.putExtras(extrasBundle);
        }
        startActivity(intent);
    }

    /**
     * 用于打开另一个页面并且在关闭时会返回结果
     *
     * @param targetActivity 需要打开的页面的 Class
     * @param requestCode    请求的唯一标识（用于识别是哪个请求）
     */
    protected void openActivityForResult(Class<?> targetActivity, int requestCode) {
        openActivityForResultWithExtras(targetActivity, requestCode, null);
    }

    /**
     * 用于打开另一个页面并且在关闭时会返回结果，并且带有一些参数到新页面
     *
     * @param targetActivity 需要打开的页面的 Class
     * @param requestCode    请求的唯一标识（用于识别是哪个请求）
     * @param extrasBundle   要带到新页面的数据
     */
    protected void openActivityForResultWithExtras(Class<?> targetActivity, int requestCode, Bundle extrasBundle) {
        Intent intent = new Intent(getActivity(), targetActivity);
        if (extrasBundle != null) {
            intent.putExtras(extrasBundle);
        }
        // The activity is started from the fragment, so the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(intent, requestCode);
    }

}

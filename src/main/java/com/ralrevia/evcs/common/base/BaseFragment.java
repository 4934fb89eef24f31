/*
 * Base fragment whose content view comes from getFragmentView. Its initViews runs right after the
 * view is created, so subclasses can look up their views there.
 */
package com.ralrevia.evcs.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：子类提供布局并在视图创建后初始化控件
 */
public abstract class BaseFragment extends com.priveria.component.common.base.BaseFragment {

    public abstract View getFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initViews();

    /**
     * 是否为宿主页面的主Fragment
     */
    public abstract boolean isPrimaryFragment();

    /**
     * @return true 表示已处理返回键
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getFragmentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated. By then getView() returns the created view, so
        // requireView works inside initViews.
        initViews();
    }

    @Override
    public void lazyLoad() {
    }

    /**
     * 视图未创建时抛出 IllegalStateException（support 28 的 Fragment 没有 requireView）
     */
    public final View requireView() {
        // Null before onCreateView has run and after the view is destroyed, which is when the
        // exception below is thrown.
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView()");
        }
        return view;
    }
}

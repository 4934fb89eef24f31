/*
 * Abstract fragment base whose login-required flag defaults to false; subclasses override
 * isLoginRequired to return true.
 */
package com.ralrevia.evcs.base.ui;

import com.ralrevia.evcs.common.base.BaseFragment;

/**
 * Fragment父类
 *
 */

public abstract class EvcsBaseFragment extends BaseFragment {

    /**
     * 是否需要登录才能操作
     * true->需要登录
     * false->不需要登录
     */
    public boolean isLoginRequired() {
        return false;
    }
}

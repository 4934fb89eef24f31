/*
 * Base activity that adds each instance to the application's activity list on create and removes
 * it on destroy. Subclasses supply initViews.
 */
package com.ralrevia.evcs.base.ui;

import android.os.Bundle;

import com.priveria.component.common.base.BaseActivity;
import com.ralrevia.evcs.BaseAppApplication;

/**
 * Activity父类：登记到Application的页面列表，子类在setContentView后调用initViews
 */
public abstract class EvcsBaseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseAppApplication.getBaseInstance().addActivity(this);
    }

    public abstract void initViews();

    @Override
    public void onDestroy() {
        // Removal happens before super.onDestroy, so the activity leaves the list before the base
        // class tears it down.
        BaseAppApplication.getBaseInstance().removeActivity(this);
        super.onDestroy();
    }
}

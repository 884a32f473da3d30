/*
 * Runs each screen's set-up as a fixed sequence of steps in onCreate. It also gives thin aliases
 * for BaseActivity's loading dialog, toasts and click wiring.
 */
package com.lormevio.funds;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A screen built in steps: initContext, handleIntent, the layout getLayoutId() with its Toolbar
 * titled getTitleRes(), initViews, initData.
 */
public abstract class BaseActivity2 extends BaseActivity {
    protected Context mContext;

    public abstract int getLayoutId();

    protected abstract int getTitleRes();

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initContext runs before super.onCreate so that mContext is set when BaseActivity calls
        // handleIntent. The layout must be set before setupToolbar looks up its toolbar and before
        // initViews reads any views.
        initContext();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupToolbar(getString(getTitleRes()));
        initViews();
        initData();
    }

    protected void initContext() {
        mContext = this;
    }

    protected void showProgress(boolean cancelable) {
        showLoading();
    }

    protected void dismissProgress() {
        hideLoading();
    }

    protected void showToastRes(int textRes) {
        showToast(textRes);
    }

    protected void setClickListenersByIds(int[] ids) {
        for (int id : ids) {
            // Every id must be in the current layout. Unlike setClickListeners, this loop does not
            // skip a null view.
            findViewById(id).setOnClickListener(this);
        }
    }

    protected void setClickListenersForViews(View[] views) {
        setClickListeners(views);
    }
}

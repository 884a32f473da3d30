/*
 * Base fragment that keeps the host context from attach time and joins the app's EventBus from
 * onCreate until onDestroy, so subclasses receive bus events only between those two calls.
 * Subclasses wire their clicks through setClickListeners and override onClick, open screens
 * through the intent helpers, and show short toasts that fall back to a string resource when the
 * given text is empty. The network check reads mContext, so it relies on onAttach having run
 * first.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.lormevio.common.EventBus;
import com.lormevio.utils.StringUtils;

/**
 * Base of the app's fragments: registered with the EventBus while it exists, with toasts, network
 * state and click wiring.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and null before it, which showToast checks for.
     */
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, matching the registration in onCreate, so
        // the bus lets go of this fragment as it is destroyed.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Empty so that subclasses override it only for the views they wire.
     */
    @Override
    public void onClick(View v) {
    }

    protected void setClickListeners(View rootView, int[] ids) {
        for (int id : ids) {
            View view = rootView.findViewById(id);
            // Ids missing from this layout are skipped rather than failing.
            if (view != null) view.setOnClickListener(this);
        }
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which counts as not connected
        // here.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the page should fetch its data now: only while the network is there. */
    protected boolean shouldLoadData() {
        return isNetworkConnected();
    }

    protected void openActivity(Class<?> activityClass) {
        startActivity(new Intent(mContext, activityClass));
    }

    protected void openActivityForResult(Class<?> activityClass, int requestCode) {
        startActivityForResult(new Intent(mContext, activityClass), requestCode);
    }

    public void showToast(String text) {
        if (mContext != null) Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int textRes) {
        showToast(getString(textRes));
    }

    /** The text, or the default text where it is empty. */
    public void showToastOrDefault(String text, int defaultRes) {
        // For example, an empty server message shows the text of defaultRes instead, so the toast
        // is never blank for that case.
        showToast(StringUtils.isEmpty(text) ? getString(defaultRes) : text);
    }

    /**
     * Behaves exactly like showToastOrDefault.
     */
    public void showToast(String text, int defaultRes) {
        showToastOrDefault(text, defaultRes);
    }
}

package com.lormevio.funds;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.fundzj.R;
import com.lormevio.nets.AsyncTokenActionCancelException;
import com.lormevio.nets.IAsyncTokenAction;
import com.lormevio.ui.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Tab: holds the balance fragment as a child in a pull-to-refresh layout and runs the
 * children's home actions.
 */
public class FundMainFragment extends BaseFragment implements IFundMainFragment {
    /** Set once the home data has loaded successfully. */
    public static boolean homeBalanceHasLoaded = false;

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private final List<OnHomeActionCallBackListener> mListeners = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund_main, container, false);
        Fragment balance = getChildFragmentManager().findFragmentById(R.id.fund_main_balance);
        if (balance == null) {
            balance = new FundMainBalanceFragment();
            balance.setArguments(FundMainBalanceFragment.getStartArgs(FundMainBalanceFragment.MainBalanceMode.Default));
            getChildFragmentManager().beginTransaction().add(R.id.fund_main_balance, balance).commit();
        }
        PullRefreshLayout pullLayout = (PullRefreshLayout) view.findViewById(R.id.fund_main_pull);
        pullLayout.setZoomClient((PullRefreshLayout.IPullZoomContentClient) balance);
        pullLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doHomeAction(0, false);
            }
        });
        return view;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof IMainChildFragment) {
            ((IMainChildFragment) childFragment).setMainFragment(this);
        }
    }

    @Override
    public void addOnHomeActionCallBackListener(OnHomeActionCallBackListener listener) {
        mListeners.add(listener);
    }

    /**
     * Each child action gets a new token and runs on a worker thread, since it waits there for its
     * answer. An action succeeds when it returns the server's success code 1; when all do, the
     * listeners are told (action type and, as its tab, the same number) on the main thread.
     */
    @Override
    public void doHomeAction(final int actionType, final boolean quickContinue) {
        final List<IAsyncTokenAction> actions = new ArrayList<>();
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof IAsyncTokenAction) {
                actions.add((IAsyncTokenAction) child);
            }
        }
        new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                boolean success = true;
                for (IAsyncTokenAction action : actions) {
                    try {
                        Object result = action.doAction(action.contructAsyncToken(), quickContinue);
                        success = success && Integer.valueOf(1).equals(result);
                    } catch (AsyncTokenActionCancelException e) {
                        success = false;
                    }
                }
                if (success) {
                    UI_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnHomeActionCallBackListener listener : mListeners) {
                                listener.onHomeActionSuccessCallBack(actionType, actionType);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}

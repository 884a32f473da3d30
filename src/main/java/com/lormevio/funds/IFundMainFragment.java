package com.lormevio.funds;

/**
 * The home page as its child fragments see it: they ask it to run a home action and listen for
 * the action's success.
 */
public interface IFundMainFragment {
    void addOnHomeActionCallBackListener(OnHomeActionCallBackListener listener);

    /**
     * Runs the children's actions off the main thread; the listeners hear of it on the main thread
     * once every answer is in and good.
     */
    void doHomeAction(int actionType, boolean quickContinue);

    interface OnHomeActionCallBackListener {
        void onHomeActionSuccessCallBack(int actionType, int tab);
    }
}

package com.lormevio.funds;

/** A child fragment of the home page, handed the page when it is attached. */
public interface IMainChildFragment {
    void setMainFragment(IFundMainFragment mainFragment);
}

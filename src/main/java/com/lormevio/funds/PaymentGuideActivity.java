package com.lormevio.funds;

import com.lormevio.fundzj.R;

/**
 * 缴存攻略 (plain screen).
 */
public class PaymentGuideActivity extends BaseActivity2 {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    protected int getTitleRes() {
        return R.string.payment_guide_title;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }
}

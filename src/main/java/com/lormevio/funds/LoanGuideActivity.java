package com.lormevio.funds;

import com.lormevio.fundzj.R;

/**
 * 贷款攻略 (plain screen).
 */
public class LoanGuideActivity extends BaseActivity2 {

    @Override
    public int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    protected int getTitleRes() {
        return R.string.loan_guide_title;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }
}
